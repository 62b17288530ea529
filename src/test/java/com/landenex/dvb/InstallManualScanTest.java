package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.widget.TextView;

import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;

/** MENU → Install → Manual scan → DVB-T/T2: the typed frequency shows its signal on the meter; BLUE scans it, Add stores it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class InstallManualScanTest {

	@Test
	public void typedFrequencyIsMeteredScannedAndStored() {
		AppDriver app = new AppDriver();
		app.start();
		app.keys(139, 59, 106, 28, 108, 108, 28); // Manual scan, DVB-T/T2
		TextView strength = (TextView) app.activity.findViewById(R.id.maualStrengthValue);
		app.keys(6, 3, 3, 11, 11, 11); // 522000
		assertTrue(app.shows("522000"));
		assertTrue(app.waitFor(() -> strength.getText().toString().matches("[1-9][0-9]%"), 10000));
		app.keys(62);
		assertTrue(app.waitFor(() -> app.shows("Scan complete"), 30000));
		app.keys(106, 106, 28); // Add
		ArrayList<Channel> tv = new ArrayList<Channel>(), radio = new ArrayList<Channel>();
		assertTrue(app.waitFor(() -> {
			ChannelDB.singleInstance(app.activity).getAllChannel(tv, radio);
			return tv.size() == 2;
		}, 10000));
		assertEquals("Sim T One HD", tv.get(0).getName());
		assertEquals(522000, tv.get(0).getFreqInfo().getFreq());
		assertEquals("Sim T Radio", radio.get(0).getName());
	}
}
