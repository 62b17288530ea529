package com.landenex.dvb;

import static com.landenex.dvb.MenuSteps.go;
import static com.landenex.dvb.MenuSteps.open;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.widget.EditText;

/** MENU, CA manage, GREEN (accounts), Add: a NEWCAMD account typed in and saved lands in oscam.server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CaAccountAddTest {
	private final AppDriver app = new AppDriver();
	private OscamFolder oscam;

	@Before
	public void folder() throws Exception {
		oscam = new OscamFolder();
	}

	@After
	public void restore() throws Exception {
		oscam.restore();
	}

	@Test
	public void addedAccountIsWritten() throws Exception {
		app.start();
		open(app, 139, R.id.menuRedButton);
		go(app, 105, 105);
		open(app, 28, R.id.menuRedButton);
		go(app, 60, 106, 106);
		open(app, 28, R.id.add_account_type);
		go(app, 108, 3, 4, 108, 5, 6, 108);
		// The address has dots: it comes from the on-screen keyboard.
		((EditText) app.activity.findViewById(R.id.add_account_adress)).setText("10.0.0.2");
		go(app, 108, 3, 4, 11, 11, 11, 108, 108, 28);
		assertTrue(app.waitFor(() -> app.shows("10.0.0.2") && app.shows("23000"), 5000));
		String file = OscamFolder.read(OscamFolder.ACCOUNTS);
		assertTrue(file, file.contains("[reader]") && file.contains("protocol = newcamd")
				&& file.contains("device = 10.0.0.2,23000") && file.contains("user = 23")
				&& file.contains("password = 45") && file.contains("key = 0102030405060708091011121314"));
	}
}
