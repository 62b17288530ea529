package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.entity.FreqInfo;

import java.util.ArrayList;

/**
 * ScanMaual's default frequency table: cable rows show frequency, symbol rate and QAM;
 * terrestrial and DTMB rows show frequency and bandwidth.
 */
@SuppressLint("InflateParams")
public class MaualFreqAdpter extends BaseAdapter {

	class ViewHolder {
		private TextView stringText;
	}

	private LayoutInflater infla;
	private ArrayList<FreqInfo> list = new ArrayList<FreqInfo>();

	public MaualFreqAdpter(ArrayList<FreqInfo> list, Context context) {
		super();
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		infla = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// No placeholder row: ScanMaual indexes getnFreqInfoslist() by the list position.
		return list.size();
	}

	@Override
	public FreqInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = infla.inflate(R.layout.item_list_maual, null);
			holder.stringText = (TextView) view.findViewById(R.id.maualItemTextView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		FreqInfo freq = list.get(position);
		String str = (position + 1) + "   " + freq.getFreq();
		if (freq.getType() == FreqInfo.SIGNAL_C) {
			str += "   " + freq.getSymbol() + "   QAM" + freq.getQam();
		} else {
			// The tables store 8 MHz as 8000, shown as "8M" like the bandwidth button.
			str += "   " + freq.getBandWidth() / 1000 + "M";
		}
		holder.stringText.setText(str);
		return view;
	}

	public void setFreqInfosList(ArrayList<FreqInfo> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	// Returns the adapter's own list, not a copy.
	public ArrayList<FreqInfo> getnFreqInfoslist() {
		return list;
	}
}
