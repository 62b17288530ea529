package com.landenex.dvb;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.12: RED records the channel to the USB stick after the confirm, shows the time, and stops after the second confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvRecordTest {

	@After
	public void removeUsb() {
		AppDriver.removeUsb();
	}

	@Test
	public void recordAndStop() throws Exception {
		AppDriver.usb();
		AppDriver app = LiveTv.start();
		app.keys(59);
		assertTrue(app.shows("Record the current channel?"));
		app.keys(28);
		File dir = new File(AppDriver.USB, "PVR");
		assertTrue(app.waitFor(() -> dir.list() != null && dir.list().length == 1 && dir.list()[0].startsWith("Sim One HD_"), 10000));
		assertTrue(app.waitFor(() -> app.texts().stream().anyMatch(t -> t.matches("00:00:0[1-9]")), 5000));
		app.keys(59);
		assertNotNull(app.dialog());
		app.keys(28);
		assertTrue(LiveTv.sent("pvr_").contains("pvr_stop"));
		assertTrue(app.waitFor(() -> !app.texts().stream().anyMatch(t -> t.matches("00:00:\\d\\d")), 3000));
		assertEquals("101", Dvbcore.playing());
	}
}
