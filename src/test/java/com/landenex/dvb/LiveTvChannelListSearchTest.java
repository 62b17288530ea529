package com.landenex.dvb;

import static org.junit.Assert.*;

import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tiartop.Dvbcore;

/** A.5: RED in the channel list searches the names by their first letters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvChannelListSearchTest {

	@Test
	public void search() throws Exception {
		AppDriver app = LiveTv.start();
		app.keys(28, 59);
		EditText input = (EditText) app.activity.findViewById(R.id.barListViewInput);
		assertTrue(input.isShown() && input.isFocused());
		// what the soft keyboard types
		input.setText("sim s");
		app.pass(500);
		assertTrue(app.shows("Sim Sport HD"));
		assertFalse(app.shows("0002"));
		app.keys(108, 28);
		assertEquals("201", Dvbcore.playing());
	}
}
