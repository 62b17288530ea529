package com.landenex.dvb.adapters;

import android.content.Context;

import com.landenex.dvb.entity.FreqInfo;

import java.util.ArrayList;

/**
 * ScanMaual's default frequency table: cable rows show frequency, symbol rate and QAM;
 * terrestrial and DTMB rows show frequency and bandwidth.
 */
public class MaualFreqAdpter extends MaualListAdapter<FreqInfo> {

	public MaualFreqAdpter(ArrayList<FreqInfo> list, Context context) {
		super(list, context);
	}

	@Override
	protected String rowText(int position, FreqInfo freq) {
		String str = (position + 1) + "   " + freq.getFreq();
		if (freq.getType() == FreqInfo.SIGNAL_C) {
			str += "   " + freq.getSymbol() + "   QAM" + freq.getQam();
		} else {
			// The tables store 8 MHz as 8000, shown as "8M" like the bandwidth button.
			str += "   " + freq.getBandWidth() / 1000 + "M";
		}
		return str;
	}

	public void setFreqInfosList(ArrayList<FreqInfo> list) {
		replace(list);
	}

	// Returns the adapter's own list, not a copy.
	public ArrayList<FreqInfo> getnFreqInfoslist() {
		return list;
	}
}
