package com.landenex.dvb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.8: LANGUAGE lists the channel's subtitles, RIGHT its audio tracks; the pick is played and saved to the channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvLanguageTest {

	@Test
	public void pickSubtitleAndAudio() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(368);
		assertTrue(app.shows("English"));
		app.keys(28);
		assertEquals("eng", LiveTv.stored(101).getSubLang());
		assertTrue(LiveTv.sent("channel_start").contains("sub=260"));
		app.keys(368, 106);
		assertTrue(app.shows("fra"));
		app.keys(108, 28);
		assertEquals("fra", LiveTv.stored(101).getAudioLang());
		assertTrue(LiveTv.sent("channel_start").contains("audio=259"));
		assertEquals("101", Dvbcore.playing());
	}
}
