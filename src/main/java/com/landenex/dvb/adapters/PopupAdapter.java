package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.entity.Channel;

import java.util.ArrayList;

/**
 * The channel pop-up of EpgEidtDialog: number and name of each channel.
 */
@SuppressLint("InflateParams")
public class PopupAdapter extends BaseAdapter {

	private ArrayList<Channel> list = new ArrayList<Channel>();
	private Context context;
	private LayoutInflater infla;

	class ViewHolder {
		TextView numText;
		TextView nameText;
	}

	public PopupAdapter(ArrayList<Channel> list, Context context) {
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
		// An empty list still reports one row for the "no data" placeholder.
		return (list.size() >= 1) ? list.size() : 1;
	}

	/**
	 * Real number of channels, unlike getCount, which reports 1 for the placeholder row.
	 */
	public int getSize() {
		return list.size();
	}

	// The channel's name, which the dialog shows on its channel button.
	@Override
	public String getItem(int position) {
		return list.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = infla.inflate(R.layout.item_list_popup, null);
			holder.numText = (TextView) view.findViewById(R.id.popupAdapterNumber);
			holder.nameText = (TextView) view.findViewById(R.id.popupAdapterTextView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (list.size() < 1) {
			holder.numText.setText("");
			holder.nameText.setText(context.getString(R.string.no_data));
		} else {
			holder.numText.setText((position + 1) + "");
			holder.nameText.setText(list.get(position).getName());
		}
		return view;
	}

	public void setList(ArrayList<Channel> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
}
