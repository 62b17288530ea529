package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.widget.EditText;

import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;

/** MENU → Program edit → Edit radio channels: rename, filter A–Z, lock; save with the password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ProgramEditRadioTest {
	private final AppDriver app = new AppDriver();

	private void go(int... scans) {
		for (int scan : scans) {
			app.press(scan);
			app.pass(300);
		}
	}

	@Test
	public void radioEditsAreStored() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		app.start();
		go(139, 60, 61, 60); // Edit radio channels; rename "Sim Radio FM"
		EditText name = (EditText) app.activity.getWindow().getDecorView().findFocus();
		name.setText("Jazz FM"); // typed on the on-screen keyboard
		name.setSelection(name.length());
		go(108, 28, 62, 108, 28); // OK; filter A–Z
		go(108, 106, 106, 106, 28); // letter J
		assertTrue(app.shows("Jazz FM"));
		go(61, 1, 28, 11, 11, 11, 11); // lock; exit, save, password
		ArrayList<Channel> tv = new ArrayList<Channel>();
		ArrayList<Channel> radio = new ArrayList<Channel>();
		assertTrue(app.waitFor(() -> {
			ChannelDB.singleInstance(app.activity).getAllChannel(tv, radio);
			return radio.size() == 1 && radio.get(0).isLocked();
		}, 10000));
		assertEquals("Jazz FM", radio.get(0).getName());
		assertEquals(3, tv.size());
	}
}
