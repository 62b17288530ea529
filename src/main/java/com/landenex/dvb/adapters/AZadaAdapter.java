package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Globals;

/**
 * The letter grid of the A~Z group filter. The clicked position indexes Globals.A_Z_LIST.
 */
@SuppressLint("InflateParams")
public class AZadaAdapter extends BaseAdapter {

	private LayoutInflater infla;

	class ViewHolder {
		TextView numText;
		TextView nameText;
	}

	public AZadaAdapter(Context context) {
		if (infla == null) {
			infla = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return Globals.A_Z_LIST.length;
	}

	@Override
	public Object getItem(int position) {
		return Globals.A_Z_LIST[position];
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
		// A grid cell shows only its letter.
		holder.numText.setText("");
		holder.nameText.setText(Globals.A_Z_LIST[position]);
		return view;
	}
}
