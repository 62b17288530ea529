package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.6: FN opens the group list; the picked group opens in the channel list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvGroupListTest {

	@Test
	public void pickGroup() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(464);
		assertTrue(app.shows("Group List") && app.shows("DVB-C"));
		app.keys(108, 28);
		assertTrue(app.shows("Radio") && app.shows("Sim Radio FM"));
		app.keys(28);
		assertEquals("151", Dvbcore.playing());
	}
}
