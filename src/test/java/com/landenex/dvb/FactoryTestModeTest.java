package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.KeyEvent;
import android.widget.TextView;

import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.xml.DvbcoreXml;

/**
 * With testmode.txt the box boots into the factory test: keys named, channel_list.xml played by digit, the
 * MAC typed by a barcode reader written to the device, and GREEN three times sets customer id 119.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FactoryTestModeTest {
	private static final File DIR = new File("/data/tiartop_dvb");
	/** The barcode reader's device node; the host has none. */
	private static final File READER = new File("/dev/hidraw0");
	private String id;
	private byte[] box;
	private boolean madeReader;

	@Test
	public void testModeRuns() throws Exception {
		Class.forName("com.tiartop.Dvbcore");
		box = Files.readAllBytes(new File(DIR, "dvbcore.xml").toPath());
		// A production line has no update server: no URL, no update check.
		DvbcoreXml.upDvbcore("upGradeUrl", "");
		id = new String(Files.readAllBytes(new File(DIR, "id.txt").toPath()), "UTF-8");
		Files.write(new File(DIR, "testmode.txt").toPath(), new byte[0]);
		Files.copy(Paths.get("stubs/com/landenex/dvb/stub/update/channel_list.xml"),
				new File(DIR, "channel_list.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		AppDriver app = new AppDriver();
		app.start();
		TextView panel = (TextView) app.activity.findViewById(R.id.firstPanel);
		TextView scanner = (TextView) app.activity.findViewById(R.id.firstOverscan);
		// The box's MAC read from the device, and its key check refused ("无": none).
		assertTrue(app.waitFor(() -> app.shows("00:11:22:33:44:55"), 15000));
		assertTrue(app.shows("无"));
		int[] keys = { 28, 103, 108, 105, 106, 68 };
		String[] shown = { "OK", "CH+", "CH-", "VOL-", "VOL+", "POWER" };
		for (int i = 0; i < keys.length; i++) {
			app.press(keys[i]);
			assertEquals(shown[i], panel.getText().toString());
		}
		// channel_list.xml is loaded and its first channel plays; digit 2 plays the second.
		assertTrue(app.waitFor(() -> Constant.playInfos[2] != 0, 15000));
		app.keys(3);
		Channel second = Globals.channelsList.get(0).get(1);
		assertEquals("Sim Two", second.getName());
		assertEquals(second.getId(), Constant.playInfos[2]);

		// A barcode reader plugged in types a MAC (Android key codes), written to the device and read back.
		madeReader = READER.createNewFile();
		assertTrue(app.waitFor(() -> "OK ".equals(scanner.getText().toString()), 10000));
		for (char c : "0A-1B-2C-3D-4E-5F\n".toCharArray()) {
			int code = c == '-' ? KeyEvent.KEYCODE_MINUS : c == '\n' ? KeyEvent.KEYCODE_ENTER
					: c <= '9' ? KeyEvent.KEYCODE_0 + c - '0' : KeyEvent.KEYCODE_A + c - 'A';
			app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		assertTrue(app.waitFor(() -> app.shows("0A:1B:2C:3D:4E:5F"), 15000));
		madeReader = !READER.delete();
		assertTrue(app.waitFor(() -> "None".equals(scanner.getText().toString()), 10000));

		// GREEN three times within 2 s: customer id 119, and test mode ends.
		app.press(60);
		app.press(60);
		app.press(60);
		assertTrue(app.waitFor(() -> app.shows("Client ID: 119"), 10000));
		assertEquals("119", new String(Files.readAllBytes(new File(DIR, "id.txt").toPath()), "UTF-8"));
		assertFalse(new File(DIR, "testmode.txt").exists());
	}

	@After
	public void restore() throws Exception {
		if (madeReader) {
			READER.delete();
		}
		new File(DIR, "testmode.txt").delete();
		new File(DIR, "channel_list.xml").delete();
		if (box != null) {
			Files.write(new File(DIR, "dvbcore.xml").toPath(), box);
		}
		if (id != null) {
			Files.write(new File(DIR, "id.txt").toPath(), id.getBytes("UTF-8"));
		}
	}
}
