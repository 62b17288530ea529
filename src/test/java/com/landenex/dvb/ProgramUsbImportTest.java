package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;

/** MENU → Program edit → Import from USB (after a log export): the channel list is stored, and plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ProgramUsbImportTest {
	private final AppDriver app = new AppDriver();

	@After
	public void removeUsb() {
		AppDriver.removeUsb();
	}

	@Test
	public void storesTheListFromTheStick() throws Exception {
		Files.copy(new File("stubs/com/landenex/dvb/stub/update/channel_list.xml").toPath(),
				new File(AppDriver.usb(), "channel_list.xml").toPath());
		app.start();
		for (int scan : new int[] { 139, 60, 62, 108, 28 }) { // the log to the stick first
			app.press(scan);
			app.pass(300);
		}
		app.dialog().findViewById(android.R.id.button1).requestFocus();
		app.press(28);
		for (int scan : new int[] { 105, 105, 28 }) { // Import: its dialog starts on the channel list
			app.press(scan);
			app.pass(300);
		}
		app.dialog().findViewById(android.R.id.button1).requestFocus(); // down to OK
		app.press(28);
		ArrayList<Channel> tv = new ArrayList<Channel>();
		ArrayList<Channel> radio = new ArrayList<Channel>();
		assertTrue(app.waitFor(() -> {
			ChannelDB.singleInstance(app.activity).getAllChannel(tv, radio);
			return tv.size() == 3 && app.dialog() == null;
		}, 10000));
		assertEquals("Sim Radio FM", radio.get(0).getName());
		assertEquals("Sim One HD", tv.get(0).getName());
		app.press(1);
		app.press(1);
		assertTrue(app.waitFor(() -> app.shows("Sim One HD"), 5000));
	}
}
