package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.15: EXIT first hides the channel bar, then asks; OK ends playback and the device service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvExitTest {

	@Test
	public void exit() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(103, 158);
		assertFalse(app.shows("Sim Two") || app.shows("Exit the application?"));
		app.keys(158);
		assertTrue(app.shows("Exit the application?"));
		app.keys(106);
		app.keys(28);
		assertTrue(app.waitFor(() -> Dvbcore.playing() == null, 5000));
		assertTrue(LiveTv.sent("channel_").contains("channel_finalize"));
	}
}
