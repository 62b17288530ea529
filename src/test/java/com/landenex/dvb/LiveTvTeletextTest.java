package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.11: TEXT starts teletext with the channel's page; keys then go to teletext, EXIT stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvTeletextTest {

	@Test
	public void teletext() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(388);
		assertTrue(LiveTv.sent("ttx&option=start").contains("ttx_pid=261"));
		app.keys(103);
		assertTrue(LiveTv.sent("ttx&option=key").endsWith("key=a"));
		assertEquals("101", Dvbcore.playing());
		app.keys(158);
		assertTrue(LiveTv.sent("ttx").contains("option=stop"));
		app.keys(103);
		assertEquals("102", Dvbcore.playing());
	}
}
