package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.xml.ChannelXml;

/** MENU → Program edit → Export to USB: the channel list, then the log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ProgramUsbExportTest {
	private final AppDriver app = new AppDriver();

	@After
	public void removeUsb() {
		AppDriver.removeUsb();
	}

	private void go(int... scans) {
		for (int scan : scans) {
			app.press(scan);
			app.pass(300);
		}
	}

	/** Down to the file type dialog's OK button (the window's focus move), and OK. */
	private void ok() {
		app.dialog().findViewById(android.R.id.button1).requestFocus();
		go(28);
	}

	@Test
	public void writesTheListAndTheLog() throws Exception {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		File usb = AppDriver.usb();
		app.start();
		go(139, 60, 62); // Export to USB: the channel list
		ok();
		File list = new File(usb, "channel_list.xml");
		assertTrue(app.waitFor(() -> list.length() > 0 && app.dialog() == null, 10000));
		ArrayList<Channel> tv = new ArrayList<Channel>();
		ArrayList<Channel> radio = new ArrayList<Channel>();
		assertEquals(0, ChannelXml.parseChannelXml(new FileInputStream(list), tv, radio, app.activity));
		assertEquals(3, tv.size());
		assertEquals("Sim Radio FM", radio.get(0).getName());
		go(62, 108, 28); // again: the log
		ok();
		String[] logs = new File(usb, "crash").list();
		assertTrue(logs != null && logs.length > 0);
	}
}
