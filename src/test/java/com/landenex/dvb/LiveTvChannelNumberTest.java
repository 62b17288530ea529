package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.2: digits choose a channel by number, on OK or after the entry time-out; a number past the list plays nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvChannelNumberTest {

	@Test
	public void numberEntry() throws Exception {
		AppDriver app = LiveTv.start();
		app.press(4);
		assertTrue(app.texts().contains("3"));
		app.keys(28);
		assertEquals("201", Dvbcore.playing());
		app.press(3);
		app.pass(1000);
		assertEquals("201", Dvbcore.playing());
		assertTrue(app.waitFor(() -> "102".equals(Dvbcore.playing()), 5000));
		app.keys(10, 28);
		app.pass(3000);
		assertEquals("102", Dvbcore.playing());
	}
}
