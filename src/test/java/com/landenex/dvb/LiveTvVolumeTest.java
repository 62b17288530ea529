package com.landenex.dvb;

import static org.junit.Assert.*;

import android.content.Context;
import android.media.AudioManager;

import com.landenex.dvb.common.MySpf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A.3: RIGHT/LEFT raise and lower the system volume, which is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvVolumeTest {

	@Test
	public void volume() throws Exception {
		AppDriver app = LiveTv.start();
		AudioManager audio = (AudioManager) app.activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 1, 0);
		app.keys(106, 106);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		// saved as a percentage
		assertEquals(300 / max, MySpf.getVolum(app.activity));
		app.keys(105);
		assertEquals(200 / max, MySpf.getVolum(app.activity));
	}
}
