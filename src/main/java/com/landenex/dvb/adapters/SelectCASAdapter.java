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
 * The CA systems of the group filter. The clicked position indexes Constant.CaType.CATYPE, so
 * the rows follow that array: FTA, then IRDETO to SAFEVIEW.
 */
@SuppressLint("InflateParams")
public class SelectCASAdapter extends BaseAdapter {

	private static final String[] CA_NAMES = { "IRDETO", "VIACCESS", "NAGRA", "NDS", "CONAX",
			"POWERVU", "CANALPLUS", "SAFEVIEW" };

	private ArrayList<String> list = new ArrayList<String>();
	private LayoutInflater infla;

	class ViewHolder {
		TextView numText;
		TextView nameText;
	}

	public SelectCASAdapter(Context context) {
		list.add(context.getString(R.string.info_fta));
		for (int i = 0; i < CA_NAMES.length; i++) {
			list.add(CA_NAMES[i]);
		}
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
