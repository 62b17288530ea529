package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.landenex.dvb.view.AcitivityAssist;
import com.tiartop.Dvbcore;

/**
 * The signal poll: a channel without signal gets the no-signal hint after the failed polls, and
 * RED records nothing there; a channel that locks clears the hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvNoSignalTest {

	@Test
	public void noSignalHint() throws Exception {
		// 474 MHz moved to 490 MHz, where the stand-in's sky has no transponder
		AppDriver app = LiveTv.start("freq=\"474000\"", "freq=\"490000\"");
		assertTrue(app.waitFor(() -> app.shows("No signal"), 30000));
		assertFalse(AcitivityAssist.getInstance().playSignalStatus());
		app.keys(59);
		assertNull(app.dialog());
		app.keys(108);
		assertEquals("201", Dvbcore.playing());
		assertTrue(app.waitFor(() -> AcitivityAssist.getInstance().playSignalStatus() && !app.shows("No signal"), 5000));
	}
}
