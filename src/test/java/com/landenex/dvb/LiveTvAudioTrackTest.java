package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.9: AUDIO cycles stereo/left/right on the device and saves the track to the channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvAudioTrackTest {

	@Test
	public void track() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(392);
		assertTrue(Dvbcore.cmd("http://127.0.0.1:9000/request?cmd=get&option=track").contains("<track>1<"));
		assertEquals(1, LiveTv.stored(101).getVocalTract());
		app.keys(392, 392);
		assertTrue(Dvbcore.cmd("http://127.0.0.1:9000/request?cmd=get&option=track").contains("<track>0<"));
		assertEquals(0, LiveTv.stored(101).getVocalTract());
	}
}
