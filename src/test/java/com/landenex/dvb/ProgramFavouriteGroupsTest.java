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
import com.landenex.dvb.db.FaverDB;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.Favor;

/** MENU → Program edit → Favourite groups: a cancelled edit, then delete, rename and add a group, put a channel in it, save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ProgramFavouriteGroupsTest {
	private final AppDriver app = new AppDriver();

	private void go(int... scans) {
		for (int scan : scans) {
			app.press(scan);
			app.pass(300);
		}
	}

	/** Types a name on the on-screen keyboard into the focused field. */
	private void type(String text) {
		EditText field = (EditText) app.activity.getWindow().getDecorView().findFocus();
		field.setText(text);
		field.setSelection(field.length());
	}

	@Test
	public void groupsAndMembersAreStored() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		app.start();
		go(139, 60, 59, 108, 106, 28); // Favourite groups; put "Sim One HD" in FAV02
		go(1, 106, 28); // exit, cancel
		go(59, 103, 59, 28); // Favourite groups again (FAV02 still selected); delete FAV01
		go(60);
		type("Movies");
		go(108, 28, 61); // rename FAV02; add a group
		type("Kids");
		go(108, 28, 106, 28, 1, 28); // into the channel grid, put "Sim One HD" in "Kids"; exit, save
		assertTrue(app.waitFor(() -> app.dialog() == null, 10000));
		ArrayList<Favor> groups = new ArrayList<Favor>();
		FaverDB.singleInstance(app.activity).getAllFav(groups);
		assertEquals(30, groups.size());
		assertEquals("Movies 2", groups.get(0).getSzName() + " " + groups.get(0).getnNumble());
		assertEquals("Kids 1", groups.get(29).getSzName() + " " + groups.get(29).getnNumble());
		ArrayList<Channel> tv = new ArrayList<Channel>();
		ChannelDB.singleInstance(app.activity).getAllChannel(tv, null);
		assertEquals(1, tv.get(0).getFavorIte()); // in group 1, "Kids", and not in the cancelled FAV02
		assertEquals(0, tv.get(1).getFavorIte());
	}
}
