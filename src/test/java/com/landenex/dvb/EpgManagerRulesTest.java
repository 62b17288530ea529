package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.TextView;

import com.landenex.dvb.db.EpgDB;
import com.landenex.dvb.entity.EpgSchedule;

/**
 * The bookings' rules: the editor's save prompt, Cancel, drops the entry; past 10 bookings RED (in the list and in
 * the EPG) only tells the list is full; an edit onto a start time already booked is refused and the editor stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EpgManagerRulesTest {

	private static ArrayList<EpgSchedule> stored() {
		ArrayList<EpgSchedule> list = new ArrayList<EpgSchedule>();
		EpgDB.singleInstance(RuntimeEnvironment.getApplication()).getEpgInfoAll(list);
		return list;
	}

	/** Answers the showing TtDialog: LEFT (105) to its left button or RIGHT (106) to its right one, then OK. */
	private static void answer(AppDriver app, int arrow) {
		app.press(arrow);
		app.press(28);
	}

	@Test
	public void savePromptLimitClash() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		for (int h = 10; h < 20; h++) {
			EpgSchedule s = new EpgSchedule();
			s.setProgramname("Sim One HD");
			s.setService_id(101);
			s.setStream_id(1);
			s.setNetwork_id(1);
			s.setSatrtTime("2030-01-01 " + h + ":00:00");
			s.setEvent_id(h);
			s.setDuration(1800);
			EpgDB.singleInstance(RuntimeEnvironment.getApplication()).addEpgInfo(s);
		}
		AppDriver app = new AppDriver();
		app.start();
		app.keys(365);
		assertTrue(app.waitFor(() -> app.shows("Evening Film"), 10000));
		app.keys(62);
		assertTrue(app.shows("2030-01-01 19:00:00"));
		// RED, a start on 2030-01-01 20:00:00, BACK: the save prompt. Cancel drops it; OK (the second time) saves it.
		int[] entry = { 108, 3, 11, 4, 11, 11, 2, 11, 2, 3, 11, 11, 11, 11, 11, 1 };
		for (int button : new int[] { 105, 106 }) {
			app.press(59);
			Dialog editor = app.dialog();
			for (int scan : entry) {
				app.press(scan);
			}
			answer(app, button);
			assertFalse(editor.isShowing());
		}
		assertEquals(11, stored().size());
		assertEquals("2030-01-01 20:00:00", stored().get(10).getSatrtTime());
		// Eleven: RED tells the list is full, here and on an event of the EPG.
		app.press(59);
		assertTrue(app.shows("The schedule list is full."));
		app.keys(28, 1, 106, 59);
		assertTrue(app.shows("The schedule list is full."));
		// GREEN on the first (10:00), its hour to 11: the start time is booked, refused, the editor stays.
		app.keys(28, 62, 60);
		Dialog editor = app.dialog();
		for (int scan : new int[] { 108, 108, 2, 2, 1 }) {
			app.press(scan);
		}
		answer(app, 106);
		assertEquals("This event is already scheduled.",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTextView)).getText());
		assertTrue(editor.isShowing());
		assertEquals("2030-01-01 10:00:00", stored().get(0).getSatrtTime());
		assertEquals(11, stored().size());
	}
}
