package com.landenex.dvb;

import static com.landenex.dvb.MenuSteps.open;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** MENU, Settings, six shows the software version and date, device id and hardware version; EXIT closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VersionInfoTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void showsVersions() {
		app.start();
		open(app, 139, R.id.menuRedButton);
		app.press(105);
		open(app, 28, R.id.menuRedButton);
		app.press(105);
		open(app, 28, R.id.versionInfoView);
		// versionName "2026-08-01 1.0"; id.txt and hardware_version.txt hold "1".
		assertTrue(app.texts().toString(), app.texts().contains("2026-08-01") && app.texts().contains("1.0")
				&& app.texts().contains("1"));
		open(app, 158, R.id.menuSixButton);
		assertTrue(app.shows("Factory reset") && !app.shows("2026-08-01"));
	}
}
