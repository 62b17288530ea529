package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.2: RADIO switches to the last radio channel and back to the last TV channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvRadioTest {

	@Test
	public void tvRadio() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(103, 385);
		assertEquals("151", Dvbcore.playing());
		assertTrue(app.shows("Sim Radio FM"));
		app.keys(385);
		assertEquals("102", Dvbcore.playing());
	}
}
