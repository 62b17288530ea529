package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.landenex.dvb.common.Constant;
import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;

/** Edit TV channels: deleting the row just above the playing channel keeps that channel as the one to play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ProgramEditPlayingChannelTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void deletingTheRowAboveKeepsThePlayingChannel() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		app.start();
		app.keys(103, 103); // "Sim Sport HD", the third row, plays
		for (int scan : new int[] { 139, 60, 60, 108, 59, 1, 28 }) { // delete "Sim Two", exit, save
			app.press(scan);
			app.pass(300);
		}
		ArrayList<Channel> tv = new ArrayList<Channel>();
		assertTrue(app.waitFor(() -> {
			ChannelDB.singleInstance(app.activity).getAllChannel(tv, null);
			return tv.size() == 2;
		}, 10000));
		assertEquals(1, Constant.playInfos[4]);
	}
}
