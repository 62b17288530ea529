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
 * The rows of the blue-key group filter. The callers switch on the clicked position, so the
 * order is fixed: 0 all channels, 1 A~Z, 2 CAS, 3 HD.
 */
@SuppressLint("InflateParams")
public class SelectGroupAdapter extends BaseAdapter {

	private ArrayList<String> list = new ArrayList<String>();
	private LayoutInflater infla;

	class ViewHolder {
		TextView numText;
		TextView nameText;
	}

	public SelectGroupAdapter(Context context) {
		list.add(context.getString(R.string.scan_all));
		list.add(context.getString(R.string.fav_az));
		list.add(context.getString(R.string.menu_selectgroup_cas));
		list.add(context.getString(R.string.channel_bar_hd));
		if (infla == null) {
			infla = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = infla.inflate(R.layout.item_list_edit_faver_dialog, null);
			holder.numText = (TextView) view.findViewById(R.id.adapterNumber);
			holder.nameText = (TextView) view.findViewById(R.id.adapterTextView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.numText.setText((position + 1) + "");
		holder.nameText.setText(list.get(position));
		return view;
	}
}
