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
 * The group names of SatelliteDialog's "Group List", one per row. Unlike the other adapters it
 * takes the Context first.
 */
@SuppressLint({"InflateParams", "ViewHolder"})
public class GroupListAdapter extends BaseAdapter {

	private LayoutInflater infla;
	private ArrayList<String> list = new ArrayList<String>();

	public GroupListAdapter(Context context, ArrayList<String> names) {
		if (names != null) {
			this.list.clear();
			this.list.addAll(names);
		}
		if (infla == null) {
			infla = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// No placeholder row: a click reads the group name at the clicked position.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row is inflated fresh, as in BroadAdapter.
		View view = infla.inflate(R.layout.adapters_tx_group_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.adapterBroadTextView);
		textView.setText(list.get(position));
		return view;
	}
}
