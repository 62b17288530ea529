package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A.4: INFO shows the channel bar, INFO again the channel info page, which EXIT closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvChannelInfoTest {

	@Test
	public void barThenInfoPage() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(103, 158);
		assertFalse(app.shows("Sim Two"));
		app.keys(358);
		assertTrue(app.shows("Sim Two") && app.texts().contains("2"));
		app.keys(358);
		assertTrue(app.shows("Channel info") && app.shows("DVB-C") && app.shows("474,000Khz"));
		assertTrue(app.texts().stream().anyMatch(t -> t.matches("[1-9][0-9]*%")));
		app.keys(158);
		assertFalse(app.shows("Channel info"));
	}
}
