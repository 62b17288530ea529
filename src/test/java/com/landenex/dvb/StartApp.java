package com.landenex.dvb;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
		// The host plays a recording only once told of it: each .ts of the stick's PVR folder, 188 bytes a second.
		File[] pvr = new File(AppDriver.USB, "PVR").listFiles();
		for (int i = 0; pvr != null && i < pvr.length; i++) {
			if (pvr[i].getName().endsWith(".ts")) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pvr[i].getPath()),
						new ShadowMediaPlayer.MediaInfo((int) (pvr[i].length() / 188 * 1000), 0));
			}
		}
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
