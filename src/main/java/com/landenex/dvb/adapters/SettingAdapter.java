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
 * SatelliteEditUsals' option list; the selected position is the chosen option.
 */
@SuppressLint("InflateParams")
public class SettingAdapter extends BaseAdapter {

	private ArrayList<String> list = new ArrayList<String>();
	private LayoutInflater infla;

	class ViewHolder {
		TextView textView;
	}

	public SettingAdapter(ArrayList<String> list, Context context) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		if (infla == null) {
			infla = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// No placeholder row: SatelliteEditUsals indexes its own lists by the clicked position.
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
			view = infla.inflate(R.layout.item_list_setting, null);
			holder.textView = (TextView) view.findViewById(R.id.adapterTextView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.textView.setText(list.get(position));
		return view;
	}

	public void setList(ArrayList<String> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
}
