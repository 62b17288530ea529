package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.5: YELLOW and FN in the channel list move to the next group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvChannelListSwitchTest {

	@Test
	public void switchList() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(28, 61);
		assertTrue(app.shows("Radio") && app.shows("Sim Radio FM"));
		assertFalse(app.shows("Sim Two"));
		app.keys(464);
		assertTrue(app.shows("DVB-C") && app.shows("Sim Two"));
		app.keys(28);
		assertEquals("101", Dvbcore.playing());
	}
}
