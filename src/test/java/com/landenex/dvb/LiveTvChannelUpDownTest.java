package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.2: UP/DOWN step through the TV list, wrapping at both ends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvChannelUpDownTest {

	@Test
	public void upDownWrap() throws Exception {
		AppDriver app = LiveTv.start();
		assertEquals("101", Dvbcore.playing());
		app.keys(103);
		assertEquals("102", Dvbcore.playing());
		assertTrue(app.shows("Sim Two"));
		app.keys(108, 108);
		assertEquals("201", Dvbcore.playing());
		app.keys(103);
		assertEquals("101", Dvbcore.playing());
	}
}
