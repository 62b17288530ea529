package com.landenex.dvb;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;

import com.landenex.dvb.common.ChannelControl;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.Favor;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.view.AcitivityAssist;

/** The group building behind the channel list and the group list (no app start). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvGroupsTest {

	private static Channel channel(String name, int type, int freqType, int pixel, int fav) {
		Channel ch = new Channel();
		ch.setName(name);
		ch.setType(type);
		ch.setPixelType(pixel);
		ch.setFavorIte(fav);
		FreqInfo freq = new FreqInfo();
		freq.setType(freqType);
		ch.setFreqInfo(freq);
		return ch;
	}

	@Test
	public void groupsFollowTheChannels() {
		Context context = RuntimeEnvironment.getApplication();
		ChannelControl control = ChannelControl.singleInstance(context);
		Channel c = channel("C", 0, 1, 1, 0), t = channel("T", 0, 2, 0, 2), t2 = channel("T2", 0, 4, 0, 0);
		control.setTvList(new ArrayList<Channel>(Arrays.asList(c, t, t2)));
		control.setBroadList(new ArrayList<Channel>());
		Favor fav = new Favor();
		fav.setnNumble(2);
		fav.setSzName("Sport");
		Globals.favorList.add(fav);
		AcitivityAssist assist = AcitivityAssist.onCreate(context);
		assist.updataTvList(0, 0);
		// all TV first (what playMedia(0, item) indexes); no radio group when there is no radio
		assertEquals(Arrays.asList("TV", "DVB-C", "DVB-T", "HD", "Sport"), assist.getTitleNames());
		assertEquals(Arrays.asList(c, t, t2), Globals.channelsList.get(0));
		assertEquals(Arrays.asList(t, t2), Globals.channelsList.get(2));
		assertEquals(Arrays.asList(c), Globals.channelsList.get(3));
		assertEquals(Arrays.asList(t), Globals.channelsList.get(4));

		// emptied lists (a factory reset) leave the one empty TV group
		control.clearTvList();
		assist.updataTvList(3, 5);
		assertEquals(Arrays.asList("TV"), assist.getTitleNames());
		assertTrue(Globals.channelsList.get(0).isEmpty());
		assist.playMedia(0, 0);
	}
}
