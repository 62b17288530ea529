package com.landenex.dvb.adapters;

import android.content.Context;

import com.landenex.dvb.entity.TpInfo;

import java.util.ArrayList;

/**
 * ScanMaual's transponder list of the chosen satellite: number, frequency, polarity and symbol
 * rate.
 */
public class MaualTpAdapter extends MaualListAdapter<TpInfo> {

	public MaualTpAdapter(ArrayList<TpInfo> list, Context context) {
		super(list, context);
	}

	@Override
	protected String rowText(int position, TpInfo tp) {
		return (position + 1) + "   " + tp.getFreq() + "   " + tp.getPolarity() + "   " + tp.getSymbol();
	}

	public void setList(ArrayList<TpInfo> list) {
		replace(list);
	}
}
