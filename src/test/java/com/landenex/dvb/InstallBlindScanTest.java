package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.TpInfo;

/** MENU → Install → Blind scan of the selected satellite: the TPs found are scanned, a new one joins the satellite, Add stores the channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class InstallBlindScanTest {

	@Test
	public void blindScanFindsAndStoresTheSatellitesChannels() {
		AppDriver app = new AppDriver();
		app.start();
		app.keys(139, 59, 62, 28, 1, 106, 106, 28); // Sat & TP list: select Hotbird 13.0E, exit saving
		assertTrue(app.waitFor(() -> app.shows("Blind scan"), 10000));
		app.keys(105, 28); // Blind scan
		assertTrue(app.waitFor(() -> app.shows("Scan complete"), 60000));
		assertTrue(app.shows("Found\t5\tTV channels\t2\tradio channels."));
		app.keys(106, 106, 28); // Add
		ArrayList<Channel> tv = new ArrayList<Channel>(), radio = new ArrayList<Channel>();
		assertTrue(app.waitFor(() -> {
			ChannelDB.singleInstance(app.activity).getAllChannel(tv, radio);
			return tv.size() == 5;
		}, 10000));
		assertEquals("Sim Regional", tv.get(4).getName());
		ArrayList<TpInfo> tps = SatelliteList.get(0).getTpList();
		assertEquals(11034, tps.get(tps.size() - 1).getFreq()); // the TP the satellite list lacked
	}
}
