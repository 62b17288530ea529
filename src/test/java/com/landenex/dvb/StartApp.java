package com.landenex.dvb;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.landenex.dvb.stub.UpdateServer;

/**
 * The start command: runs the app in its host, Robolectric, on a 1280x720 screen, presses the scan codes given in
 * -Dkeys (e.g. -Dkeys="139 106 28"), prints the key and what the screen shows after each, and writes the screen to
 * -Dshot (default target/screen.png). Not run by the plain test command: mvn -B test -Dtest=StartApp -Dkeys="..."
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		UpdateServer.start();
		AppDriver app = new AppDriver();
		app.start();
		app.pass(2000);
		System.out.println("started: " + app.texts());
		for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
			if (key.isEmpty()) {
				continue;
			}
			app.press(Integer.parseInt(key));
			app.pass(1000);
			System.out.println("key " + key + ": " + app.texts());
		}
		File shot = new File(System.getProperty("shot", "target/screen.png"));
		app.shot(shot);
		System.out.println("screen: " + shot.getAbsolutePath());
	}
}
