package com.landenex.dvb;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.landenex.dvb.common.MySpf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.1: start-up plays the channel watched last and shows its bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvStartResumeTest {

	@Test
	public void startPlaysLastChannel() throws Exception {
		MySpf.saveChannelsItem(2, RuntimeEnvironment.getApplication());
		AppDriver app = LiveTv.start();
		assertEquals("201", Dvbcore.playing());
		assertTrue(app.waitFor(() -> app.shows("Sim Sport HD")
				&& app.texts().stream().anyMatch(t -> t.matches("[1-9][0-9]*%")), 5000));
	}
}
