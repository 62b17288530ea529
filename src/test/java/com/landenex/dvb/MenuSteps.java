package com.landenex.dvb;

import static org.junit.Assert.assertTrue;

import android.view.View;

/** Key steps through the menus for the Settings and CA tests. */
final class MenuSteps {
	private MenuSteps() {
	}

	/** Presses the keys in turn, with a short pause after each. */
	static void go(AppDriver app, int... scans) {
		for (int scan : scans) {
			app.press(scan);
			app.pass(300);
		}
	}

	/** Presses scan and waits until the screen it opens has put the focus on id and finished starting. */
	static void open(AppDriver app, int scan, int id) {
		app.press(scan);
		View root = app.activity.getWindow().getDecorView();
		assertTrue(app.waitFor(() -> root.findFocus() != null && root.findFocus().getId() == id, 8000));
		app.pass(1000);
	}
}
