package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;
import com.tiartop.Dvbcore;

/** MENU → Install → Auto scan → the tuner choice (three tuners) → DVB-C: the default cable frequencies are scanned; Add stores what was found. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class InstallAutoScanTest {

	@Test
	public void cableScanStoresTheFoundChannels() {
		AppDriver app = new AppDriver();
		app.start();
		app.keys(139, 59, 28);
		assertTrue(app.shows("DVB-T/T2"));
		app.keys(108, 28); // DVB-C
		assertTrue(app.waitFor(() -> app.shows("Scan complete"), 30000));
		assertTrue(app.shows("Found\t5\tTV channels\t2\tradio channels."));
		app.keys(106, 106, 28); // Add
		ArrayList<Channel> tv = new ArrayList<Channel>(), radio = new ArrayList<Channel>();
		assertTrue(app.waitFor(() -> {
			ChannelDB.singleInstance(app.activity).getAllChannel(tv, radio);
			return tv.size() == 5;
		}, 10000));
		assertEquals("Sim One HD", tv.get(0).getName());
		assertEquals(474000, tv.get(0).getFreqInfo().getFreq());
		assertEquals("Sim Jazz", radio.get(1).getName());
		assertTrue(app.waitFor(() -> "101".equals(Dvbcore.playing()), 10000));
	}
}
