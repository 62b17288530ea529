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

/** The scan result's Replace: the stored channels of the scanned transponders give way to the found ones (Add would double them). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class InstallScanReplaceTest {

	@Test
	public void replaceDropsTheOldChannelsOfTheSameTransponders() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml"); // 3 TV + 1 radio on the cable TPs
		AppDriver app = new AppDriver();
		app.start();
		app.keys(139, 59, 28, 108, 28); // Install, Auto scan, DVB-C
		assertTrue(app.waitFor(() -> app.shows("Scan complete"), 30000));
		app.keys(105, 105, 106, 28); // Update (replace)
		ArrayList<Channel> tv = new ArrayList<Channel>(), radio = new ArrayList<Channel>();
		assertTrue(app.waitFor(() -> {
			ChannelDB.singleInstance(app.activity).getAllChannel(tv, radio);
			return tv.size() == 5;
		}, 10000));
		app.pass(2000);
		ChannelDB.singleInstance(app.activity).getAllChannel(tv, radio);
		assertEquals(5, tv.size());
		assertEquals(2, radio.size());
	}
}
