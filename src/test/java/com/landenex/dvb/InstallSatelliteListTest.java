package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.TextView;


import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.db.SatelliteDB;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;

/** MENU → Install → Sat & TP list: select a satellite, delete another, add a TP (AddFreqDialog), exit saving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class InstallSatelliteListTest {

	@Test
	public void editsAreSavedToTheSatelliteTables() {
		AppDriver app = new AppDriver();
		app.start();
		app.keys(139, 59, 62); // Install, Sat & TP list
		assertTrue(app.shows("Hotbird 13.0E"));
		app.keys(28, 108, 61); // select Hotbird; delete Astra 19.2E
		app.keys(106, 106, 28);
		app.keys(106, 60); // to Hotbird's TPs, add one
		app.keys(2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 108, 108, 108, 28); // an 11-digit frequency, OK
		Dialog addTp = app.dialog();
		assertEquals("The value is out of range.",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTextView)).getText());
		assertTrue(addTp.isShowing());
		app.keys(105, 28, 60); // cancel, add again
		app.keys(2, 2, 11, 4, 5, 108, 105, 108, 3, 8, 6, 11, 11, 108, 28); // 11034, V, 27500, OK
		app.keys(106, 106, 28); // save the TP
		app.keys(1, 106, 106, 28); // exit, save
		assertTrue(app.waitFor(() -> app.shows("Auto scan"), 10000));
		SatelliteList.clear();
		SatelliteDB.singleInstance(app.activity).getSatelliteAll();
		ArrayList<String> names = new ArrayList<String>();
		for (Satellite sat : SatelliteList.getList()) {
			names.add(sat.getName());
		}
		assertEquals("[Hotbird 13.0E, Astra 28.2E, Nilesat 7.0W]", names.toString());
		Satellite hotbird = SatelliteList.get(0);
		assertTrue(hotbird.isSelect());
		TpInfo tp = hotbird.getTpList().get(hotbird.getTpList().size() - 1);
		assertEquals("11034V27500", tp.getFreq() + tp.getPolarity() + tp.getSymbol());
	}
}
