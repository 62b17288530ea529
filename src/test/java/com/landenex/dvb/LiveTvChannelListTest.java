package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.5: OK opens the channel list; OK on a row plays that channel, EXIT closes the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvChannelListTest {

	@Test
	public void pickFromList() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(28);
		assertTrue(app.shows("0001") && app.shows("0003") && app.shows("Sim Sport HD"));
		app.keys(108, 108, 28);
		assertEquals("201", Dvbcore.playing());
		app.keys(158);
		assertFalse(app.shows("0001"));
	}
}
