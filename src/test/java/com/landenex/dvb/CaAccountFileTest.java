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


/**
 * The account file's read and write: the list shows a server account's address and port and a card reader's box id
 * and frequency; switching the reader on writes every account back with its fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CaAccountFileTest {
	private final AppDriver app = new AppDriver();
	private OscamFolder oscam;

	@Before
	public void folder() throws Exception {
		oscam = new OscamFolder();
		OscamFolder.write(OscamFolder.ACCOUNTS, "[reader]\nlabel = a\nenable = 1\nprotocol = cccam\n"
				+ "device = 10.0.0.9,12000\nuser = u1\npassword = p1\n\n"
				+ "[reader]\nlabel = b\nenable = 0\nprotocol = internal_reader\nboxid = 1234\nmhz = 357\n");
	}

	@After
	public void restore() throws Exception {
		oscam.restore();
	}

	@Test
	public void readerSwitchedOnIsWrittenBack() throws Exception {
		app.start();
		open(app, 139, R.id.menuRedButton);
		go(app, 105, 105);
		open(app, 28, R.id.menuRedButton);
		open(app, 60, R.id.list_acount);
		assertTrue(app.texts().toString(), app.texts().contains("10.0.0.9") && app.texts().contains("12000")
				&& app.texts().contains("u1") && app.texts().contains("1234") && app.texts().contains("357"));
		go(app, 108, 105, 105, 28);
		assertEquals("[reader]\nlabel = account1\nenable = 1\nprotocol = cccam\ndevice = 10.0.0.9,12000\n"
				+ "user = u1\npassword = p1\n\n[reader]\nlabel = account2\nenable = 1\nprotocol = internal_reader\n"
				+ "boxid = 1234\nmhz = 357\n\n", OscamFolder.read(OscamFolder.ACCOUNTS));
	}
}
