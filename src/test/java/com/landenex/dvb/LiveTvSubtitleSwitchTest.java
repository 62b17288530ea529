package com.landenex.dvb;

import static org.junit.Assert.*;

import com.landenex.dvb.common.Globals;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A.8: SUBTITLE opens the on/off panel; LEFT turns subtitles on, RIGHT off; the key again closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvSubtitleSwitchTest {

	@Test
	public void subtitleOnOff() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(370);
		assertTrue(app.shows("Subtitle"));
		app.keys(105);
		assertTrue(Globals.subSwitch);
		assertTrue(LiveTv.sent("subtitle").contains("enable=1"));
		app.keys(106);
		assertFalse(Globals.subSwitch);
		assertTrue(LiveTv.sent("subtitle").contains("enable=0"));
		app.keys(370);
		assertFalse(app.shows("Subtitle"));
	}
}
