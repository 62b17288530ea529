package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.stub.UpdateServer;
import com.landenex.dvb.xml.DvbcoreXml;

/** Channel list (OK), GREEN, "Update": the operator's list from the update server replaces the stored channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OperatorChannelListUpdateTest {
	private static final File DVBCORE = new File("/data/tiartop_dvb/dvbcore.xml");
	private byte[] box;

	@Test
	public void downloadedListReplacesChannels() throws Exception {
		System.setProperty("update.port", "0");
		Class.forName("com.tiartop.Dvbcore");
		box = Files.readAllBytes(DVBCORE.toPath());
		DvbcoreXml.upDvbcore("upGradeUrl", "http://127.0.0.1:" + UpdateServer.start() + "/update");
		// The box holds the operator's list less one channel; the update must bring it back, without doubles.
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		ChannelDB db = ChannelDB.singleInstance(RuntimeEnvironment.getApplication());
		ArrayList<Channel> tv = new ArrayList<Channel>(), radio = new ArrayList<Channel>();
		db.getAllChannel(tv, radio);
		db.delectChannel(tv.get(1));

		AppDriver app = new AppDriver();
		app.start();
		// The app update offered at start-up comes first: closed with BACK.
		assertTrue(app.waitFor(() -> app.shows("A new version is available"), 15000));
		app.keys(1, 28, 60);
		assertTrue(app.waitFor(() -> app.shows("A new channel list is available"), 15000));
		app.keys(106);
		app.press(28);
		assertTrue(app.waitFor(() -> {
			tv.clear();
			radio.clear();
			db.getAllChannel(tv, radio);
			return tv.size() == 3;
		}, 15000));
		assertEquals("Sim Two", tv.get(1).getName());
		assertEquals(1, radio.size());
		// The "Updating" dialog closes once the list is in.
		assertTrue(app.waitFor(() -> app.dialog() == null, 5000));
	}

	@After
	public void restore() throws Exception {
		if (box != null) {
			Files.write(DVBCORE.toPath(), box);
		}
	}
}
