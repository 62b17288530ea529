package com.landenex.dvb;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;

import com.landenex.dvb.common.ChannelControl;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;
import com.landenex.dvb.util.ReadFile;
import com.landenex.dvb.xml.ChannelXml;

/** The channel list file of the USB export and import: what the export writes, the import reads back, field for field, satellites too. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ProgramListXmlTest {
	@Rule
	public TemporaryFolder usb = new TemporaryFolder();

	@Test
	public void exportThenImportKeepsEveryField() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<Channel> tv = new ArrayList<Channel>();
		ArrayList<Channel> radio = new ArrayList<Channel>();
		ChannelXml.parseChannelXml(new FileInputStream("stubs/com/landenex/dvb/stub/update/channel_list.xml"), tv, radio,
				context);
		Channel channel = tv.get(1); // a terrestrial one, with teletext and every other field set
		FreqInfo freq = new FreqInfo();
		freq.setType(2);
		freq.setFreq(538000);
		freq.setBandWidth(7);
		freq.setTType(1);
		freq.setPlp(2);
		channel.setFreqInfo(freq);
		channel.setTtx_pid(275);
		channel.setTtx_type("2");
		channel.setTtx_lang("deu");
		channel.setTtx_page("100");
		channel.setTtx_mag("8");
		channel.setLocked(true);
		channel.setFavorIte(5);
		channel.setIsi(3);
		channel.setVocalTract(2);
		Satellite sat = new Satellite(); // and a satellite with its TP, which the box no longer has
		sat.setId(900);
		sat.setName("Sim Sat");
		sat.setAngle("5.0E");
		TpInfo tp = new TpInfo();
		tp.setFreq(11000);
		tp.setSymbol(27500);
		tp.setPolarity("H");
		sat.addTp(tp);
		SatelliteList.add(sat);
		File list = new File(usb.getRoot(), "channel_list.xml");
		try (FileOutputStream out = new FileOutputStream(list)) {
			assertEquals(1, ChannelXml.setChannelXml(tv, radio, new ArrayList<String>(Arrays.asList("900")), out));
		}
		SatelliteList.remove(sat);
		assertEquals(0, new ReadFile(context).readFile(usb.getRoot().getPath(), "channel_list.xml")[0]);
		assertEquals(11000, SatelliteList.getByName("Sim Sat").getTpList().get(0).getFreq());
		assertEquals(tv.toString(), ChannelControl.singleInstance(context).getTvList().toString());
		assertEquals(radio.toString(), ChannelControl.singleInstance(context).getBroadList().toString());
	}
}
