package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.db.SatelliteDB;
import com.tiartop.Dvbcore;

/** Antenna → motor DiSEqC 1.2 → OK opens the positioner: move east, stop, store the position; GREEN saves the satellite's motor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class InstallMotorTest {

	@Test
	public void positionIsStoredAndMotorSaved() {
		AppDriver app = new AppDriver();
		app.start();
		app.keys(139, 59, 62, 28, 1, 106, 106, 28); // Sat & TP list: select Hotbird 13.0E, exit saving
		assertTrue(app.waitFor(() -> app.shows("Antenna"), 10000));
		app.keys(106, 28, 108, 108, 108, 108, 108, 108, 108, 106, 28); // Antenna, motor: DiSEqC 1.2, positioner
		app.keys(108, 108, 108, 108, 106, 28, 108, 108, 28); // direction: east, stop; save
		String log = Arrays.toString(Dvbcore.log());
		assertTrue(log, log.contains("cmd=motor&option=move") && log.contains("cmd=motor&option=store"));
		app.keys(1, 60); // back to the antenna, save
		assertTrue(app.waitFor(() -> {
			SatelliteList.clear();
			SatelliteDB.singleInstance(app.activity).getSatelliteAll();
			return SatelliteList.get(0).getDiseqcVer() == 3;
		}, 10000));
		assertEquals(1, SatelliteList.get(0).getDiseqcData());
	}
}
