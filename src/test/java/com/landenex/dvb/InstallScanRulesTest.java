package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landenex.dvb.common.ChargeType;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.ScanProcess;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.FreqInfo;

/** The rules under the scans (ScanProcess, run on the device stand-in's sky). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class InstallScanRulesTest {

	private boolean finished;

	/** Scans cable 474000 (Sim One HD, Sim Two, Sim Movies scrambled, Sim Radio FM) once with the given charge type. */
	private String scan(int chargeType) {
		finished = false;
		Globals.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				finished |= msg.what == ScanProcess.SCAN_MSG_FINISH;
			}
		});
		FreqInfo freq = new FreqInfo();
		freq.setType(1);
		freq.setFreq(474000);
		freq.setSymbol(6875);
		freq.setQam(64);
		ArrayList<Channel> tv = new ArrayList<Channel>(), radio = new ArrayList<Channel>();
		new ScanProcess().startScan(RuntimeEnvironment.getApplication(), 0, 1, chargeType, 1, freq, tv, radio, "");
		for (int i = 0; i < 100 && !finished; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(finished);
		String names = "";
		for (Channel c : tv) {
			names += c.getName() + ",";
		}
		names += "|";
		for (Channel c : radio) {
			names += c.getName() + ",";
		}
		return names;
	}

	@Test
	public void chargeTypeFiltersTheFoundChannels() {
		assertEquals("Sim One HD,Sim Two,Sim Movies,|Sim Radio FM,", scan(ChargeType.ALL));
		assertEquals("Sim Movies,|", scan(ChargeType.SCRAMBLE));
		assertEquals("Sim One HD,Sim Two,|Sim Radio FM,", scan(ChargeType.FREE));
		assertEquals("Sim One HD,Sim Two,Sim Movies,|", scan(ChargeType.TV));
		assertEquals("Sim One HD,Sim Movies,|", scan(ChargeType.HD));
		assertEquals("|", scan(ChargeType.HD4K));
	}
}
