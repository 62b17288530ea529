package com.landenex.dvb;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.view.AcitivityAssist;
import com.tiartop.Dvbcore;

/** Live-TV test steps: start with the stand-in's cable channels, read what the device got and what the database holds. */
class LiveTv {
	static final String LIST = "stubs/com/landenex/dvb/stub/update/channel_list.xml";

	/** Stores LIST (with each "from" replaced by the following "to") and starts the app. */
	static AppDriver start(String... replace) throws Exception {
		String xml = new String(Files.readAllBytes(new File(LIST).toPath()), "UTF-8");
		for (int i = 0; i + 1 < replace.length; i += 2) {
			xml = xml.replace(replace[i], replace[i + 1]);
		}
		File file = new File(Files.createTempDirectory("list").toFile(), "channel_list.xml");
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		AppDriver.seedChannels(file.getPath());
		AppDriver app = new AppDriver();
		app.start();
		// until the channel is started and its signal has been polled
		app.waitFor(() -> sent("channel_start").length() > 0 && AcitivityAssist.getInstance().getmDemodStatus() != null, 10000);
		return app;
	}

	/** The last command the device stand-in received that contains text, or "". */
	static String sent(String text) {
		String[] log = Dvbcore.log();
		for (int i = log.length - 1; i >= 0; i--) {
			if (log[i].contains(text)) {
				return log[i];
			}
		}
		return "";
	}

	/** The stored channel (TV or radio) with this service id. */
	static Channel stored(int sid) {
		ArrayList<Channel> tv = new ArrayList<Channel>(), radio = new ArrayList<Channel>();
		ChannelDB.singleInstance(RuntimeEnvironment.getApplication()).getAllChannel(tv, radio);
		tv.addAll(radio);
		for (Channel ch : tv) {
			if (ch.getServiceId() == sid) {
				return ch;
			}
		}
		return null;
	}
}
