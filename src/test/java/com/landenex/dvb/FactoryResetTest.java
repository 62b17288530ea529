package com.landenex.dvb;

import static com.landenex.dvb.MenuSteps.go;
import static com.landenex.dvb.MenuSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;

/** MENU, Settings, GREEN, the password, OK: channels and settings are gone, the password is 0000 again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FactoryResetTest {
	private final AppDriver app = new AppDriver();

	private int tvChannels() {
		ArrayList<Channel> tv = new ArrayList<Channel>();
		ChannelDB.singleInstance(app.activity).getAllChannel(tv, new ArrayList<Channel>());
		return tv.size();
	}

	@Test
	public void resetClearsChannelsAndSettings() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		MySpf.savePassWord("1234", RuntimeEnvironment.getApplication());
		MySpf.saveOrderType(3, RuntimeEnvironment.getApplication());
		app.start();
		assertEquals(3, tvChannels());
		open(app, 139, R.id.menuRedButton);
		go(app, 105);
		open(app, 28, R.id.menuRedButton);
		go(app, 60);
		assertTrue(app.dialog() != null);
		go(app, 2, 3, 4, 5);
		assertTrue(app.shows("Factory reset"));
		go(app, 28);
		assertTrue(app.waitFor(() -> tvChannels() == 0 && app.dialog() == null, 20000));
		assertEquals("0000", MySpf.getPassWord(app.activity));
		assertEquals(0, MySpf.getOrderType(app.activity));
	}
}
