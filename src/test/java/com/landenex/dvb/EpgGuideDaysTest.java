package com.landenex.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** EPG shows the playing channel's events of today, their details, another channel's, and the next day's. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class EpgGuideDaysTest {

	@Test
	public void guideOverTheDays() {
		AppDriver.seedChannels("stubs/com/landenex/dvb/stub/update/channel_list.xml");
		AppDriver app = new AppDriver();
		app.start();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		app.keys(365);
		assertTrue(app.waitFor(() -> app.shows(today) && app.shows("Evening Film"), 10000));
		assertFalse(app.shows("Cooking"));
		// OK on the first event (the one running now) shows its details; EXIT closes them.
		app.keys(106, 28);
		assertTrue(app.shows("The news of the day.") || app.shows("A magazine about the city.")
				|| app.shows("A feature film."));
		app.keys(1);
		assertFalse(app.shows("The news of the day.") || app.shows("A magazine about the city.")
				|| app.shows("A feature film."));
		// YELLOW: the next day, from 00:00.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_MONTH, 1);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
		app.keys(61);
		assertTrue(app.waitFor(() -> app.shows(day) && app.shows("00:00"), 10000));
		assertEquals("Morning News", app.texts().get(app.texts().indexOf("00:00") + 1));
		// Back to the channels, OK on the second one: its events of today.
		app.keys(105, 108, 28);
		assertTrue(app.waitFor(() -> app.shows(today) && app.shows("Cooking") && !app.shows("Evening Film"), 10000));
	}
}
