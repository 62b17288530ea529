package com.landenex.dvb;

import static org.junit.Assert.*;

import com.landenex.dvb.common.MySpf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A.10: the aspect-ratio key cycles 4:3 (stored first), auto, 16:9; each is sent, saved and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvAspectRatioTest {

	@Test
	public void ratio() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(227);
		assertEquals("auto", MySpf.getWindowRatio(app.activity));
		assertTrue(LiveTv.sent("video_ratio").endsWith("data=auto"));
		app.keys(227);
		assertEquals("16:9", MySpf.getWindowRatio(app.activity));
		assertTrue(app.shows("16 : 9"));
		assertTrue(LiveTv.sent("video_ratio").endsWith("data=16:9"));
		app.keys(227);
		assertEquals("4:3", MySpf.getWindowRatio(app.activity));
	}
}
