package com.landenex.dvb;

import static com.landenex.dvb.MenuSteps.go;
import static com.landenex.dvb.MenuSteps.open;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.landenex.dvb.common.MySpf;

/**
 * MENU, CA manage, YELLOW shows the smart card the box reads (sky.txt: inserted, ca_id 0x0B00, serial
 * 0012345678 hex); BLUE (MyCam) switched on and saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CaCardStateTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void showsCardAndSavesMyCam() {
		app.start();
		open(app, 139, R.id.menuRedButton);
		go(app, 105, 105);
		open(app, 28, R.id.menuRedButton);
		go(app, 61);
		assertTrue(app.waitFor(() -> app.shows("Card inserted"), 5000));
		assertTrue(app.texts().toString(), app.shows("305419896") && app.shows("0x0B00"));
		open(app, 158, R.id.menuYellowButton);
		open(app, 62, R.id.mTogBtn);
		go(app, 106, 108, 28);
		assertTrue(MySpf.getMyCam(app.activity));
		assertTrue(app.shows("Card info"));
	}
}
