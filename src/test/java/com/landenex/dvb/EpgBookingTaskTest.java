package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.landenex.dvb.db.EpgDB;
import com.landenex.dvb.entity.EpgSchedule;
import com.tiartop.Dvbcore;

/**
 * MainActivity's 5-second task on stored bookings: one that is over is purged unasked; a reminder due now asks and
 * (OK) switches to its channel; one due later stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EpgBookingTaskTest {

	private static void book(long start, int pvr) {
		EpgSchedule s = new EpgSchedule();
		s.setProgramname("Sim Two");
		s.setService_id(102);
		s.setStream_id(1);
		s.setNetwork_id(1);
		s.setSatrtTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start));
		s.setEvent_id((int) (start / 1000));
		s.setDuration(600);
		s.setEpgName("Quiz Time");
		s.setPvr(pvr);
		EpgDB.singleInstance(RuntimeEnvironment.getApplication()).addEpgInfo(s);
	}

	@Test
	public void pastPurgedDueFiredLaterKept() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		long now = System.currentTimeMillis();
		book(now - 86400000L, 0);
		book(now, 1);
		book(now + 86400000L, 1);
		AppDriver app = new AppDriver();
		app.start();
		assertTrue(app.waitFor(() -> app.shows("Reminder due:"), 20000));
		app.keys(28);
		assertTrue(app.waitFor(() -> "102".equals(Dvbcore.playing()), 5000));
		ArrayList<EpgSchedule> stored = new ArrayList<EpgSchedule>();
		EpgDB.singleInstance(RuntimeEnvironment.getApplication()).getEpgInfoAll(stored);
		assertEquals(1, stored.size());
		assertEquals((int) ((now + 86400000L) / 1000), stored.get(0).getEvent_id());
	}
}
