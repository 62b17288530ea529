package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.landenex.dvb.db.EpgDB;
import com.landenex.dvb.entity.EpgSchedule;

/**
 * RED on the running event of the guide books its recording; back on live TV, MainActivity's task fires it:
 * the notice dialog, then (OK) the recording on the USB stick, the booking gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EpgBookingFiredTest {

	@After
	public void removeUsb() {
		AppDriver.removeUsb();
	}

	@Test
	public void recordingBookedAndFired() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		File pvr = new File(AppDriver.usb(), "PVR");
		AppDriver app = new AppDriver();
		app.start();
		app.keys(365);
		assertTrue(app.waitFor(() -> app.shows("Evening Film"), 10000));
		app.keys(106, 59);
		ArrayList<EpgSchedule> stored = new ArrayList<EpgSchedule>();
		EpgDB.singleInstance(RuntimeEnvironment.getApplication()).getEpgInfoAll(stored);
		assertEquals(1, stored.size());
		assertEquals("Sim One HD", stored.get(0).getProgramname());
		assertTrue(stored.get(0).isPvr());
		app.keys(1);
		assertTrue(app.waitFor(() -> app.shows("Recording due:"), 15000));
		app.press(28);
		assertTrue(app.waitFor(() -> pvr.list() != null && pvr.list().length > 0, 10000));
		stored.clear();
		EpgDB.singleInstance(RuntimeEnvironment.getApplication()).getEpgInfoAll(stored);
		assertEquals(0, stored.size());
	}
}
