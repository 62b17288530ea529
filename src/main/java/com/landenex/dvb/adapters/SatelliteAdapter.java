package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.entity.Satellite;

import java.util.ArrayList;

/**
 * SatelliteUI's satellite list: number, angle and name, and a mark on the selected satellites.
 */
@SuppressLint("InflateParams")
public class SatelliteAdapter extends BaseAdapter {

	private ArrayList<Satellite> list = new ArrayList<Satellite>();
	private Context context;
	private LayoutInflater infla;

	class ViewHolder {
		TextView numText;
		TextView nameText;
		ImageView selectImage;
	}

	public SatelliteAdapter(ArrayList<Satellite> list, Context context) {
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
			view = infla.inflate(R.layout.item_list_satellite, null);
			holder.numText = (TextView) view.findViewById(R.id.adapterSatNumber);
			holder.nameText = (TextView) view.findViewById(R.id.adapterSatTextView);
			holder.selectImage = (ImageView) view.findViewById(R.id.adapterSatSelect);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (list.size() < 1) {
			holder.numText.setText("");
			holder.nameText.setText(context.getString(R.string.no_data));
			holder.selectImage.setVisibility(View.INVISIBLE);
		} else {
			Satellite satellite = list.get(position);
			holder.numText.setText((position + 1) + "");
			holder.nameText.setText(satellite.getAngle() + "   " + satellite.getName());
			holder.selectImage.setVisibility(satellite.isSelect() ? View.VISIBLE : View.INVISIBLE);
		}
		return view;
	}

	public void setList(ArrayList<Satellite> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
}
