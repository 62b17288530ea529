/*
 * Fills one text row per Satellite, showing its 1-based number, angle and name. Satellites are
 * copied into an internal list by the constructor and by setList, which also triggers a redraw.
 * getItem, getEnd and getView read that list by position, with getItem and getEnd guarding against
 * empty input and out-of-range positions.
 */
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

import java.util.ArrayList;

@SuppressLint({"InflateParams", "InflateParams"})
public class MaualSatAdapter extends BaseAdapter {
	private int index_satelite;

	class ViewHolder {
		private TextView stringText;
	}

	private LayoutInflater infla;
	private Context context;
	private ArrayList<Satellite> list = new ArrayList<Satellite>();

	public MaualSatAdapter(ArrayList<Satellite> list, Context context) {
		super();
		this.context = context;
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		infla = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (list != null && list.size() == 0) {
		}
		// Returns the real size, so an empty list yields zero rows and adds no placeholder row as
		// the channel adapters do.
		return list.size();
	}

	@Override
	public Satellite getItem(int position) {
		Satellite satellite = null;
		// A position at or past the end gives null, and a negative position is clamped to 0. For
		// example, with 2 satellites, -1 returns the first one and 2 returns null.
		if (list != null && !list.isEmpty() && position < list.size()) {
			if (position < 0) {
				position = 0;
			}
			satellite = list.get(position);
		}
		return satellite;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getIndext() {
		return index_satelite;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		if (view == null) {
			view = infla.inflate(R.layout.item_list_maual, null);
			holder.stringText = (TextView) view
					.findViewById(R.id.maualItemTextView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (list != null && list.size() > 0) {
			Satellite satellite = list.get(position);
			// Fields are joined with three spaces. For example, the first satellite is shown as
			// "1", its angle and its name.
			String str = (position + 1) + "   " + satellite.getAngle() + "   "
					+ satellite.getName();
			holder.stringText.setText(str);
		} else {
			holder.stringText.setText(context.getString(R.string.no_data));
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

	// Returns the last valid index. Both an empty list and a one-item list give 0, so callers
	// cannot tell these two cases apart by this value alone.
	public int getEnd() {
		int rug = 0;
		if (list != null) {
			if (list.size() > 0) {
				rug = list.size() - 1;
			} else {
				rug = 0;
			}
		}
		return rug;
	}
}
