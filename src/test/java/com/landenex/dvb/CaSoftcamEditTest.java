package com.landenex.dvb;

import static com.landenex.dvb.MenuSteps.go;
import static com.landenex.dvb.MenuSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** MENU, CA manage, RED (softcam keys), the second line, OK, digits, GREEN: SoftCam.Key holds the edit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CaSoftcamEditTest {
	private final AppDriver app = new AppDriver();
	private OscamFolder oscam;

	@Before
	public void folder() throws Exception {
		oscam = new OscamFolder();
		OscamFolder.write(OscamFolder.KEYS, "V 0100 00 1111\nV 0200 00 2222\n");
	}

	@After
	public void restore() throws Exception {
		oscam.restore();
	}

	@Test
	public void editedLineIsWritten() throws Exception {
		app.start();
		open(app, 139, R.id.menuRedButton);
		go(app, 105, 105);
		open(app, 28, R.id.menuRedButton);
		open(app, 59, R.id.softcamListView);
		assertTrue(app.shows("V 0100 00 1111") && app.shows("V 0200 00 2222"));
		go(app, 108);
		open(app, 28, R.id.softcamEditText);
		go(app, 10, 10, 60);
		assertTrue(app.waitFor(() -> app.shows("V 0200 00 222299"), 3000));
		assertEquals("V 0100 00 1111\nV 0200 00 222299\n", OscamFolder.read(OscamFolder.KEYS));
	}
}
