package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.entity.Favor;

import java.util.ArrayList;

/**
 * EditFAV's favourite groups. EditFAV reads the group name back from adapterTextView of the
 * selected row, so the placeholder row has that view too.
 */
@SuppressLint("InflateParams")
public class FavAdapter extends BaseAdapter {

	private ArrayList<Favor> list = new ArrayList<Favor>();
	private Context context;
	private LayoutInflater infla;

	class ViewHolder {
		TextView numText;
		TextView nameText;
	}

	public FavAdapter(ArrayList<Favor> list, Context context) {
		this.context = context;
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
		// Never below 1, so an empty list shows one "no data" row.
		return (list.size() >= 1) ? list.size() : 1;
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
			view = infla.inflate(R.layout.item_list_faver_l, null);
			holder.numText = (TextView) view.findViewById(R.id.adapterNumber);
			holder.nameText = (TextView) view.findViewById(R.id.adapterTextView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (list.size() < 1) {
			holder.numText.setText("");
			holder.nameText.setText(context.getString(R.string.no_data));
		} else {
			holder.numText.setText((position + 1) + "");
			holder.nameText.setText(list.get(position).getSzName());
		}
		return view;
	}

	public void setList(ArrayList<Favor> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
}
