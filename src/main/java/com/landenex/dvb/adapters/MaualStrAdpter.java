package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landenex.dvb.R;

import java.util.ArrayList;

/**
 * ScanMaual's option list (QAM, bandwidth, polarity, symbol rate, scan mode, charge type): one
 * text per row.
 */
@SuppressLint("InflateParams")
public class MaualStrAdpter extends BaseAdapter {

	class ViewHolder {
		private TextView stringText;
	}

	private LayoutInflater infla;
	private ArrayList<String> list = new ArrayList<String>();

	public MaualStrAdpter(ArrayList<String> list, Context context) {
		super();
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		infla = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Like MaualSatAdapter, which shares the list view: an empty list gives 0 rows.
		return list.size();
	}

	@Override
	public String getItem(int position) {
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
		holder.stringText.setText(list.get(position));
		return view;
	}

	public void setFreqInfosList(ArrayList<String> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
}
