package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.db.SatelliteDB;
import com.landenex.dvb.entity.Satellite;

/** Sat & TP list → RED edits the satellite's LNB (digits) and LNB power; both exits save it to the satellite table. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class InstallSatelliteEditTest {

	@Test
	public void editedLnbIsSaved() {
		AppDriver app = new AppDriver();
		app.start();
		app.keys(139, 59, 62, 59); // Sat & TP list, edit Hotbird 13.0E
		app.keys(108, 108, 2, 11, 8, 6, 11, 108, 106); // LNB 10750, power 13V
		app.keys(1, 106, 106, 28); // exit, save
		app.keys(1, 106, 106, 28); // leave the list, save
		assertTrue(app.waitFor(() -> app.shows("Auto scan"), 10000));
		SatelliteList.clear();
		SatelliteDB.singleInstance(app.activity).getSatelliteAll();
		Satellite sat = SatelliteList.get(0);
		assertEquals("Hotbird 13.0E", sat.getName());
		assertEquals(10750, sat.getLnb1());
		assertEquals(0, sat.getLnb2());
		assertEquals(13, sat.getLnbPower());
	}
}
