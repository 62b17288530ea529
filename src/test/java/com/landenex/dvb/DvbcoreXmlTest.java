package com.landenex.dvb;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;

import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.entity.UpDateInfo;
import com.landenex.dvb.stub.UpdateServer;
import com.landenex.dvb.xml.DvbcoreXml;

/** dvbcore.xml read and written back (the sks setting), and the update server's reply read for this box only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DvbcoreXmlTest {
	private static final File FILE = new File("/data/tiartop_dvb/dvbcore.xml");
	private byte[] box;

	@Test
	public void sksEntryIsAddedThenUpdatedKeepingTheRest() throws Exception {
		Class.forName("com.tiartop.Dvbcore");
		box = Files.readAllBytes(FILE.toPath());
		Files.write(FILE.toPath(), new String(box, "UTF-8").replaceAll("<sks>.*</sks>", "").getBytes("UTF-8"));
		String url = DvbcoreXml.paresDvb().getUpGradeUrl();
		Context context = RuntimeEnvironment.getApplication();
		MySpf.saveSKS(7, context);
		assertEquals(7, MySpf.getSKS(context));
		MySpf.saveSKS(8, context);
		assertEquals(8, MySpf.getSKS(context));
		assertEquals(url, DvbcoreXml.paresDvb().getUpGradeUrl());
	}

	@Test
	public void updateReplyIsReadForThisBoxOnly() throws Exception {
		System.setProperty("update.port", "0");
		String server = "http://127.0.0.1:" + UpdateServer.start();
		UpDateInfo mine = new UpDateInfo(), other = new UpDateInfo();
		DvbcoreXml.parseXmlUpdate("HV1", "ID1", post(server), mine);
		DvbcoreXml.parseXmlUpdate("HV1", "ID2", post(server), other);
		assertEquals(2, mine.getVersion());
		assertEquals(0xFFFFFFFFFFFFL, mine.getEndMac());
		assertEquals(server + "/target/resources.ap_", mine.getDownUrl());
		assertEquals(server + "/stubs/com/landenex/dvb/stub/update/channel_list.xml", mine.getChannelUrl());
		assertEquals(0, other.getVersion());
		assertEquals(0, other.getEndMac());
		assertEquals("", other.getChannelUrl());
	}

	private static InputStream post(String server) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server + "/update").openConnection();
		conn.setRequestMethod("POST");
		return conn.getInputStream();
	}

	@After
	public void restore() throws Exception {
		if (box != null) {
			Files.write(FILE.toPath(), box);
		}
		UpdateServer.stop();
	}
}
