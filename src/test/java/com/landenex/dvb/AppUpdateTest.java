package com.landenex.dvb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.landenex.dvb.stub.UpdateServer;
import com.landenex.dvb.xml.DvbcoreXml;

/** 4 s after start-up the update server offers a newer version; "Update" downloads it and opens the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppUpdateTest {
	private static final File DVBCORE = new File("/data/tiartop_dvb/dvbcore.xml");
	private byte[] box;

	@Test
	public void offeredVersionIsDownloadedAndInstalled() throws Exception {
		// The update server on a free port, named in dvbcore.xml through the app's own write-back.
		System.setProperty("update.port", "0");
		Class.forName("com.tiartop.Dvbcore");
		box = Files.readAllBytes(DVBCORE.toPath());
		DvbcoreXml.upDvbcore("upGradeUrl", "http://127.0.0.1:" + UpdateServer.start() + "/update");
		// The host's part: a package manager that reads the archive as this app, signed alike.
		File apk = new File(Environment.getExternalStorageDirectory(), "download/StreamboxTv.apk");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		Signature[] signatures = { new Signature("0a1b2c3d") };
		pm.getInternalMutablePackageInfo("com.landenex.dvb").signatures = signatures;
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.landenex.dvb";
		archive.signatures = signatures;
		pm.setPackageArchiveInfo(apk.getPath(), archive);

		AppDriver app = new AppDriver();
		app.start();
		assertTrue(app.waitFor(() -> app.shows("A new version is available"), 15000));
		app.keys(106);
		app.press(28);
		Intent[] install = new Intent[1];
		assertTrue(app.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
				15000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("file://" + apk, install[0].getDataString());
		assertArrayEquals(Files.readAllBytes(new File("target/resources.ap_").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@After
	public void restore() throws Exception {
		if (box != null) {
			Files.write(DVBCORE.toPath(), box);
		}
	}
}
