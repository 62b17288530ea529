package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.2: RECALL goes back to the channel watched before. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvRecallTest {

	@Test
	public void recall() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(103, 103);
		assertEquals("201", Dvbcore.playing());
		app.keys(14);
		assertEquals("102", Dvbcore.playing());
		app.keys(14);
		assertEquals("201", Dvbcore.playing());
	}
}
