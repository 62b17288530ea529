package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;

import java.util.ArrayList;

/**
 * AntennaEdit's right-hand list: satellites (type 659713) or transponders (type 659714).
 */
@SuppressLint("InflateParams")
public class AntennaAdapter extends BaseAdapter {

	public interface ChangedView {
		void upView();
	}

	private ArrayList<Object> list = new ArrayList<Object>();
	private Context context;
	private LayoutInflater infla;
	private int type = 0;

	class ViewHolder {
		TextView numText;
		TextView nameText;
	}

	public AntennaAdapter(ArrayList<?> list, Context context) {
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
			view = infla.inflate(R.layout.item_list_antenna, null);
			holder.numText = (TextView) view.findViewById(R.id.antennaAdapterNumber);
			holder.nameText = (TextView) view.findViewById(R.id.antennaAdapterTextView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.numText.setText((position + 1) + "");
		switch (type) {
		case 659713:
			holder.nameText.setText(((Satellite) list.get(position)).getName());
			break;
		case 659714:
			// Same text as AntennaEdit puts on its frequency button: freq, polarity and symbol.
			TpInfo tp = (TpInfo) list.get(position);
			holder.nameText.setText("" + tp.getFreq() + tp.getPolarity() + tp.getSymbol());
			break;
		default:
			holder.nameText.setText(String.valueOf(list.get(position)));
			break;
		}
		return view;
	}

	/**
	 * Replaces the rows and their type, then lets the caller restore its selection.
	 */
	public void setList(ArrayList<?> list, int type, ChangedView changed) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.type = type;
			this.notifyDataSetChanged();
			changed.upView();
		}
	}

	public int getType() {
		return type;
	}
}
