package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.widget.EditText;

import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;

/** MENU → Program edit → Edit TV channels: delete, rename, lock, move, filter; save with the password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ProgramEditChannelsTest {
	private final AppDriver app = new AppDriver();

	private void go(int... scans) {
		for (int scan : scans) {
			app.press(scan);
			app.pass(300);
		}
	}

	@Test
	public void editsAreStoredAfterThePassword() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		app.start();
		go(139, 60, 60, 59, 108, 60); // Edit TV channels; delete mark on "Sim One HD"; rename "Sim Two"
		EditText name = (EditText) app.activity.getWindow().getDecorView().findFocus();
		name.setText("News 24"); // typed on the on-screen keyboard
		name.setSelection(name.length());
		go(108, 28, 61); // OK; lock it
		go(108, 106, 103, 103, 28); // pick up "Sim Sport HD", put it down after the first row
		go(62, 108, 108, 108, 28); // filter: HD only
		assertTrue(app.shows("Sim Sport HD"));
		assertFalse(app.shows("News 24"));
		go(1, 28); // exit, save: the changed lock asks for the password
		assertTrue(app.shows("password"));
		go(11, 11, 11, 11);
		ArrayList<Channel> tv = new ArrayList<Channel>();
		assertTrue(app.waitFor(() -> {
			ChannelDB.singleInstance(app.activity).getAllChannel(tv, null);
			return tv.size() == 2;
		}, 10000));
		assertEquals("Sim Sport HD", tv.get(0).getName());
		assertFalse(tv.get(0).isLocked());
		assertEquals("News 24", tv.get(1).getName());
		assertTrue(tv.get(1).isLocked());
	}
}
