package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A.5: BLUE in the channel list filters the group: HD keeps the HD channels only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvChannelListFilterTest {

	@Test
	public void hdFilter() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(28, 62);
		assertTrue(app.shows("A-Z") && app.shows("CAS"));
		app.keys(108, 108, 108, 28);
		assertTrue(app.shows("Sim One HD") && app.shows("Sim Sport HD"));
		assertFalse(app.shows("Sim Two"));
	}
}
