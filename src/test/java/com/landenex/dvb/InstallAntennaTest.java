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

/** MENU → Install → Antenna: pick the satellite's TP, the signal meter shows it, BLUE scans it, Add stores the channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class InstallAntennaTest {

	@Test
	public void meterShowsTheTpAndItsScanIsStored() {
		AppDriver app = new AppDriver();
		app.start();
		app.keys(139, 59, 62, 28, 1, 106, 106, 28); // Sat & TP list: select Hotbird 13.0E, exit saving
		assertTrue(app.waitFor(() -> app.shows("Antenna"), 10000));
		app.keys(106, 28); // Antenna
		app.keys(108, 106, 108, 28); // TP list, 11727V
		TextView strength = (TextView) app.activity.findViewById(R.id.signalStrengthValue);
		assertTrue(app.waitFor(() -> strength.getText().toString().matches("[1-9][0-9]%"), 10000));
		app.keys(62);
		assertTrue(app.waitFor(() -> app.shows("Scan complete"), 30000));
		app.keys(106, 106, 28);
		ArrayList<Channel> tv = new ArrayList<Channel>(), radio = new ArrayList<Channel>();
		assertTrue(app.waitFor(() -> {
			ChannelDB.singleInstance(app.activity).getAllChannel(tv, radio);
			return tv.size() == 2;
		}, 10000));
		assertEquals("Sim Nord HD", tv.get(0).getName());
		assertEquals(11727, tv.get(0).getFreqInfo().getFreq());
	}
}
