package com.landenex.dvb;

import static com.landenex.dvb.MenuSteps.go;
import static com.landenex.dvb.MenuSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.MySpf;

/** System settings: EXIT asks to save only after a change; Cancel drops the change, OK keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsExitPromptTest {
	private final AppDriver app = new AppDriver();
	private byte[] dvbcore;

	@After
	public void restore() throws Exception {
		if (dvbcore != null) {
			Files.write(new File(Constant.SYSTEM_START).toPath(), dvbcore);
		}
	}

	@Test
	public void exitAsksOnlyAfterAChange() throws Exception {
		app.start();
		dvbcore = Files.readAllBytes(new File(Constant.SYSTEM_START).toPath());
		open(app, 139, R.id.menuRedButton);
		go(app, 105);
		open(app, 28, R.id.menuRedButton);
		open(app, 59, R.id.btn_type_0rder);
		go(app, 158);
		assertNull("no change, no question", app.dialog());
		assertTrue(app.shows("Factory reset"));

		open(app, 59, R.id.btn_type_0rder);
		go(app, 106, 158);
		assertTrue(app.shows("Save the changes?"));
		go(app, 105, 28);
		assertEquals(0, MySpf.getOrderType(app.activity));
		assertTrue(app.shows("Factory reset"));

		open(app, 59, R.id.btn_type_0rder);
		assertTrue("the dropped change is not shown", !app.shows("Frequency"));
		go(app, 106, 106, 158);
		assertTrue(app.shows("Save the changes?"));
		go(app, 28);
		assertEquals(2, MySpf.getOrderType(app.activity));
		assertTrue(app.shows("Factory reset"));
	}
}
