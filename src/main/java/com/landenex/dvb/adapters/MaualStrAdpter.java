package com.landenex.dvb.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * ScanMaual's option list (QAM, bandwidth, polarity, symbol rate, scan mode, charge type): one
 * text per row.
 */
public class MaualStrAdpter extends MaualListAdapter<String> {

	public MaualStrAdpter(ArrayList<String> list, Context context) {
		super(list, context);
	}

	@Override
	protected String rowText(int position, String item) {
		return item;
	}

	public void setFreqInfosList(ArrayList<String> list) {
		replace(list);
	}
}
