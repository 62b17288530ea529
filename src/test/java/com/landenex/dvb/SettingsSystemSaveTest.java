package com.landenex.dvb;

import static com.landenex.dvb.MenuSteps.go;
import static com.landenex.dvb.MenuSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;

/** MENU, Settings, RED; each row changed with RIGHT, then Save stores them all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsSystemSaveTest {
	private final AppDriver app = new AppDriver();
	private byte[] dvbcore;

	@After
	public void restore() throws Exception {
		if (dvbcore != null) {
			Files.write(new File(Constant.SYSTEM_START).toPath(), dvbcore);
		}
	}

	@Test
	public void changedSettingsAreSaved() throws Exception {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		app.start();
		dvbcore = Files.readAllBytes(new File(Constant.SYSTEM_START).toPath());
		open(app, 139, R.id.menuRedButton);
		go(app, 105);
		open(app, 28, R.id.menuRedButton);
		open(app, 59, R.id.btn_type_0rder);
		// order: Frequency; delay for: All channels; delay: 1s; streaming: On; SKS: 1 23; Save.
		go(app, 106, 108, 106, 108, 106, 106, 108, 108, 108, 106, 108, 106, 108, 28);
		assertTrue(app.shows("Frequency") && app.shows("All channels") && app.shows("1 23"));

		assertEquals(1, MySpf.getOrderType(app.activity));
		assertEquals(1, MySpf.getSwitcDelay(app.activity));
		assertEquals(2, MySpf.getTsDelay(app.activity));
		assertEquals("open", MySpf.getStreaming(app.activity));
		assertEquals(1, MySpf.getSKS(app.activity));
		ArrayList<Channel> tv = new ArrayList<Channel>();
		ChannelDB.singleInstance(app.activity).getAllChannel(tv, new ArrayList<Channel>());
		assertEquals(3, tv.size());
		for (Channel channel : tv) {
			assertEquals("1s", channel.getFreqInfo().getTsDelay());
		}
	}
}
