package com.landenex.dvb;

import static com.landenex.dvb.MenuSteps.go;
import static com.landenex.dvb.MenuSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.landenex.dvb.common.MySpf;

/** MENU, Settings, YELLOW, old password 0000, the new one twice, OK, OK: the new password is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PasswordChangeTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void newPasswordIsSaved() {
		app.start();
		open(app, 139, R.id.menuRedButton);
		go(app, 105);
		open(app, 28, R.id.menuRedButton);
		go(app, 61, 11, 11, 11, 11);
		go(app, 5, 6, 7, 8, 5, 6, 7, 8);
		go(app, 103, 103, 105, 10, 108, 28); // the first entry edited to 4569 no longer matches
		assertFalse(app.shows("Save the changes?"));
		go(app, 103, 103, 105, 8, 108, 28); // back to 4567
		assertTrue(app.shows("Save the changes?"));
		go(app, 28);
		assertEquals("4567", MySpf.getPassWord(app.activity));
	}
}
