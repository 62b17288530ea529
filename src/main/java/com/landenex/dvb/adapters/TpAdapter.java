package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.entity.TpInfo;

import java.util.ArrayList;

/**
 * SatelliteUI's transponder list: number, frequency, polarity and symbol rate.
 */
@SuppressLint("InflateParams")
public class TpAdapter extends BaseAdapter {

	private ArrayList<TpInfo> list = new ArrayList<TpInfo>();
	private Context context;
	private LayoutInflater infla;

	class ViewHolder {
		TextView numText;
		TextView tpText;
	}

	public TpAdapter(ArrayList<TpInfo> list, Context context) {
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
		// One placeholder row keeps an empty list focusable, so GREEN can add the first
		// transponder.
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
			view = infla.inflate(R.layout.item_list_maual, null);
			holder.numText = (TextView) view.findViewById(R.id.maualItemNumber);
			holder.tpText = (TextView) view.findViewById(R.id.maualItemTextView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (list.size() < 1) {
			holder.numText.setText("");
			holder.tpText.setText(context.getString(R.string.no_data));
		} else {
			TpInfo tp = list.get(position);
			holder.numText.setText((position + 1) + "");
			holder.tpText.setText(tp.getFreq() + "   " + tp.getPolarity() + "   " + tp.getSymbol());
		}
		return view;
	}

	public void setList(ArrayList<TpInfo> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
}
