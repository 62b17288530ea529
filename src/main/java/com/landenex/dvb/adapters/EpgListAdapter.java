/*
 * Lists EPG events, each as a start time and a name. An event whose id appears in
 * Globals.schedules is marked with either an EPG reminder icon or, for PVR entries, a recording
 * icon. An empty list produces a single no_data row. setList replaces the events and refreshes the
 * list.
 */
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
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.EpgEvent;
import com.landenex.dvb.entity.EpgSchedule;
import com.landenex.dvb.util.LogUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class EpgListAdapter extends BaseAdapter {

	private ArrayList<EpgEvent> list = new ArrayList<EpgEvent>();
	private LayoutInflater infla;
	private Context context;

	public EpgListAdapter(ArrayList<EpgEvent> list, Context context) {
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
		int size = (list.size() == 0) ? 1 : list.size();
		return size;
	}

	@Override
	public EpgEvent getItem(int position) {
		// Out-of-range positions, including the placeholder row's, return null.
		if (position >= 0 && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		EpgHolder holder = new EpgHolder();
		if (view == null) {
			view = infla.inflate(R.layout.item_list_epg, null);
			holder.timeText = (TextView) view.findViewById(R.id.time);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			holder.epgSchedule = (ImageView) view
					.findViewById(R.id.epgSchedule);
			holder.pvrSchedule = (ImageView) view
					.findViewById(R.id.pvrSchedule);
			view.setTag(holder);
			LogUtils.d("holder : " + holder.toString());
		} else {
			holder = (EpgHolder) view.getTag();
		}
		// Placeholder row: the time is cleared and both schedule icons are hidden.
		if (list == null || list.isEmpty()) {
			holder.timeText.setText("");
			holder.nameText.setText(context.getString(R.string.no_data));
			holder.epgSchedule.setVisibility(View.GONE);
			holder.pvrSchedule.setVisibility(View.GONE);
		} else {
			String setr = list.get(position).getStartTime();
			// Keeps the five characters that end three before the string's end, so a start time
			// ending in "20:15:00" shows as "20:15". A string shorter than eight characters makes
			// substring throw.
			String staertTime = setr.substring(setr.length() - 8,
					setr.length() - 3);
			// Both icons are hidden first, so a recycled row shows one only when a schedule
			// matches.
			holder.epgSchedule.setVisibility(View.GONE);
			holder.pvrSchedule.setVisibility(View.GONE);
			holder.timeText.setText(" " + staertTime);
			holder.nameText.setText(list.get(position).getEpgName());
			// Any exception while reading the schedules is printed, and the row keeps whatever
			// icons were set up to that point.
			try {
				int eventId = list.get(position).getEventId();
				// Scans every schedule; a matching event_id shows the EPG icon, and a PVR match
				// swaps it for the PVR icon.
				for (int i = 0; i < Globals.schedules.size(); i++) {
					EpgSchedule es = Globals.schedules.get(i);
					
					if (eventId == es.getEvent_id()) {
						holder.epgSchedule.setVisibility(View.VISIBLE);
						if (es.isPvr()) {
							holder.epgSchedule.setVisibility(View.GONE);
							holder.pvrSchedule.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	public void setList(ArrayList<EpgEvent> list) {

		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}

	}

	class EpgHolder {

		TextView timeText, nameText;
		ImageView epgSchedule, pvrSchedule;
	}
}
