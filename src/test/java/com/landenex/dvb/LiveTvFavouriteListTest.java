package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.7: FAV opens the favourite group with the channels marked in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvFavouriteListTest {

	@Test
	public void favouriteList() throws Exception {
		AppDriver app = LiveTv.start("fav=\"0\" pmt=\"272\"", "fav=\"1\" pmt=\"272\"");
		app.keys(364);
		assertTrue(app.shows("FAV01") && app.shows("Sim Two"));
		assertFalse(app.shows("0002"));
		app.keys(28);
		assertEquals("102", Dvbcore.playing());
	}
}
