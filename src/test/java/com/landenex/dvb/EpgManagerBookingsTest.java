package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.landenex.dvb.db.EpgDB;
import com.landenex.dvb.entity.EpgSchedule;

/** The bookings list, opened with BLUE from the EPG and from the PVR manager: add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EpgManagerBookingsTest {

	private static ArrayList<EpgSchedule> stored() {
		ArrayList<EpgSchedule> list = new ArrayList<EpgSchedule>();
		EpgDB.singleInstance(RuntimeEnvironment.getApplication()).getEpgInfoAll(list);
		return list;
	}

	/** Answers the editor's save prompt (BACK) with OK. */
	private static void save(AppDriver app) {
		app.press(1);
		app.press(28);
	}

	@Test
	public void addEditDelete() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		AppDriver app = new AppDriver();
		app.start();
		app.keys(365);
		assertTrue(app.waitFor(() -> app.shows("Evening Film"), 10000));
		app.keys(62);
		assertTrue(app.shows("Delete all"));
		// RED: a new booking on 2030-12-31 20:00:00 (digits 1..9,0 are scan codes 2..11), 30 minutes, recording.
		app.press(59);
		for (int scan : new int[] { 108, 3, 11, 4, 11, 2, 3, 4, 2, 3, 11, 11, 11, 11, 11 }) {
			app.press(scan);
		}
		save(app);
		assertTrue(app.shows("2030-12-31 20:00:00") && app.shows("Sim One HD"));
		assertEquals(1, stored().size());
		assertEquals(1800, stored().get(0).getDuration());
		// GREEN: edit its start hour to 23.
		app.press(60);
		for (int scan : new int[] { 108, 108, 3, 4 }) {
			app.press(scan);
		}
		save(app);
		assertTrue(app.shows("2030-12-31 23:00:00"));
		assertEquals(1, stored().size());
		assertEquals("2030-12-31 23:00:00", stored().get(0).getSatrtTime());
		// From the PVR manager (MENU, BLUE), BLUE: the same list; YELLOW deletes the booking.
		app.keys(1, 1, 139, 62, 62);
		assertTrue(app.shows("2030-12-31 23:00:00"));
		app.press(61);
		assertTrue(app.shows("No data"));
		assertEquals(0, stored().size());
	}
}
