package com.landenex.dvb;

import static com.landenex.dvb.MenuSteps.go;
import static com.landenex.dvb.MenuSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.landenex.dvb.common.MySpf;

/**
 * The password gates of Settings: a wrong entry asks again and opens nothing; a confirmation that differs from
 * the new password, or an empty one, is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PasswordWrongEntryTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void wrongEntriesChangeNothing() {
		app.start();
		open(app, 139, R.id.menuRedButton);
		go(app, 105);
		open(app, 28, R.id.menuRedButton);
		go(app, 60, 2, 2, 2, 2);
		assertTrue("asks again", app.shows("Wrong password"));
		go(app, 158);
		assertNull("no reset question", app.dialog());

		go(app, 61, 11, 11, 11, 11);
		go(app, 5, 6, 7, 8, 5, 6, 7, 9, 28);
		assertTrue("mismatch refused", app.dialog() != null && !app.shows("Save the changes?"));
		go(app, 108, 28);
		assertTrue("empty confirmation refused", app.dialog() != null && !app.shows("Save the changes?"));
		go(app, 158);
		assertEquals("0000", MySpf.getPassWord(app.activity));
	}
}
