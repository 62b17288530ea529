package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.landenex.dvb.common.MySpf;

/**
 * MENU, BLUE lists the recordings of the USB stick's PVR folder; OK plays one, FWD/REW seek, CH-/CH+ play the
 * previous/next, EXIT back; RED deletes one (.ts and .idx); YELLOW with password 0000 locks one, which then asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PvrRecordingsTest {

	@After
	public void removeUsb() {
		AppDriver.removeUsb();
	}

	/** Seconds played, from the bar's "mm:ss/mm:ss". */
	private static int played(AppDriver app) {
		for (String t : app.texts()) {
			if (t.matches("\\d\\d:\\d\\d/\\d\\d:\\d\\d")) {
				return Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(3, 5));
			}
		}
		return -1;
	}

	/** FWD/REW steps only on the bar's first tick since the last key (MeunPvr.inLongClick): true once one is seen. */
	private static boolean seeks(AppDriver app, int scan, int sign) {
		for (int i = 0; i < 8; i++) {
			int before = played(app);
			app.keys(scan);
			if (before >= 0 && sign * (played(app) - before) >= 3) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void listPlaySeekDeleteLock() throws Exception {
		File pvr = new File(AppDriver.usb(), "PVR");
		pvr.mkdirs();
		String[] names = { "A_20261201.ts", "B_20261202.ts", "C_20261203.ts" };
		for (int i = 0; i < names.length; i++) {
			File ts = new File(pvr, names[i]);
			try (FileOutputStream out = new FileOutputStream(ts)) {
				out.write(new byte[188 * 60 * (i + 1)]); // the stand-in's TS: 188 bytes a second
			}
			new File(pvr, names[i] + ".idx").createNewFile();
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ts.getPath()),
					new ShadowMediaPlayer.MediaInfo(60000 * (i + 1), 0));
		}
		AppDriver app = new AppDriver();
		app.start();
		app.keys(139, 62);
		assertTrue(app.waitFor(() -> app.shows("C_20261203.ts") && app.shows("00:03:00"), 10000));
		// The second one plays; FWD steps 5 % (at least 3 s) on, twice, REW back (a step onto 0 is dropped).
		app.keys(108, 28);
		assertTrue(app.waitFor(() -> app.shows("/02:00"), 10000));
		assertTrue(seeks(app, 159, 1) && seeks(app, 159, 1));
		assertTrue(seeks(app, 168, -1));
		// CH- the previous, CH+ the next again.
		app.keys(403);
		assertTrue(app.waitFor(() -> app.shows("/01:00"), 10000));
		app.keys(402);
		assertTrue(app.waitFor(() -> app.shows("/02:00"), 10000));
		// EXIT to the list; RED, OK deletes B.
		app.press(1);
		app.press(59);
		app.press(28);
		assertFalse(app.shows("B_20261202.ts"));
		assertFalse(new File(pvr, "B_20261202.ts").exists() || new File(pvr, "B_20261202.ts.idx").exists());
		// YELLOW, 0000 locks A; OK on it then asks for the password.
		for (int scan : new int[] { 103, 61, 11, 11, 11, 11, 28 }) {
			app.press(scan);
		}
		assertTrue(app.shows("Enter the password"));
		for (int scan : new int[] { 11, 11, 11, 11 }) {
			app.press(scan);
		}
		assertTrue(app.waitFor(() -> !app.shows("A_20261201.ts"), 5000)); // the player's screen
		app.press(1);
		app.press(1);
		assertTrue(app.waitFor(() -> MySpf.getPvrs(RuntimeEnvironment.getApplication()) != null, 5000));
		assertEquals(1, MySpf.getPvrs(RuntimeEnvironment.getApplication()).size());
		assertTrue(MySpf.getPvrs(RuntimeEnvironment.getApplication()).contains("A_20261201.ts"));
	}
}
