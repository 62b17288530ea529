package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.db.FaverDB;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.Favor;

/** MENU → Program edit → Delete all channels: a wrong password asks again; the right one and OK clear. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ProgramDeleteAllTest {
	private final AppDriver app = new AppDriver();

	private void go(int... scans) {
		for (int scan : scans) {
			app.press(scan);
			app.pass(300);
		}
	}

	private int channels() {
		ArrayList<Channel> tv = new ArrayList<Channel>();
		ArrayList<Channel> radio = new ArrayList<Channel>();
		ChannelDB.singleInstance(app.activity).getAllChannel(tv, radio);
		return tv.size() + radio.size();
	}

	@Test
	public void clearsAfterThePassword() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		app.start();
		go(139, 60, 105, 28, 2, 3, 4, 5); // Delete all channels; a wrong password
		assertTrue(app.shows("Wrong password"));
		assertEquals(4, channels());
		go(11, 11, 11, 11, 28); // the right one; OK
		assertTrue(app.waitFor(() -> channels() == 0, 10000));
		ArrayList<Favor> groups = new ArrayList<Favor>();
		FaverDB.singleInstance(app.activity).getAllFav(groups);
		assertEquals(30, groups.size());
		assertEquals("FAV01", groups.get(0).getSzName());
	}
}
