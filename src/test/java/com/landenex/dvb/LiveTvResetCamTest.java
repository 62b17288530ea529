package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A.13: BLUE on live TV resets the CAM and says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvResetCamTest {

	@Test
	public void resetCam() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(62);
		assertTrue(LiveTv.sent("cmd=account").contains("option=reset"));
		assertTrue(app.shows("Resetting the CAM"));
	}
}
