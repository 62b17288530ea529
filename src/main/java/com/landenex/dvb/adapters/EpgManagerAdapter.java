/*
 * Lists scheduled EPG entries. Each row shows a coloured icon and a label that tell PVR recordings
 * from EPG reminders, plus the start time, program name and event name. With no schedules the
 * adapter reports one row, showing the no_data text with the icon hidden. setList replaces the
 * schedules and refreshes the list.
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
import com.landenex.dvb.entity.EpgSchedule;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class EpgManagerAdapter extends BaseAdapter {

	private ArrayList<EpgSchedule> list = new ArrayList<EpgSchedule>();
	private LayoutInflater infla;
	private Context context;

	public EpgManagerAdapter(ArrayList<EpgSchedule> list, Context context) {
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

		// Gives one row for an empty list so that the no-data row appears.
		int size = (list == null || list.size() == 0) ? 1 : list.size();
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list; otherwise the position indexes the list directly.
		return list.size() <= 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int item, View view, ViewGroup parent) {

		ViewHolder holder;
		// A holder is created only along with a new view; a reused view supplies its holder from
		// the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = infla.inflate(R.layout.item_list_epg_manager, null);
			holder.iv = (ImageView) view.findViewById(R.id.epgManagerImageView);
			holder.startTime = (TextView) view.findViewById(R.id.epg_starttime);
			holder.tvText = (TextView) view
					.findViewById(R.id.epgManagerTextView);
			holder.channelName = (TextView) view
					.findViewById(R.id.epg_programlist);
			holder.describle = (TextView) view.findViewById(R.id.epg_describle);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Clears every text field and hides the icon, so a recycled row keeps nothing from an
		// earlier schedule.
		if (list.size() <= 0) {

			holder.iv.setVisibility(View.INVISIBLE);
			holder.startTime.setText("");
			holder.tvText.setText(context.getString(R.string.no_data));
			holder.channelName.setText("");
			holder.describle.setText("");

		} else {
			EpgSchedule es = list.get(item);
			// PVR entries get the red icon and the epg_edit_isprv label; all others get the green
			// icon and the epg_edit_isepg label. Both branches make the icon visible again after a
			// placeholder row hid it.
			if (es.isPvr()) {
				holder.iv.setVisibility(View.VISIBLE);
				holder.iv.setImageResource(R.drawable.redicon);
				holder.tvText.setText(context.getString(R.string.epg_edit_isprv));
			} else {
				holder.iv.setVisibility(View.VISIBLE);
				holder.iv.setImageResource(R.drawable.greenicon);
				holder.tvText.setText(context.getString(R.string.epg_edit_isepg));
			}
			holder.startTime.setText(es.getSatrtTime());
			holder.channelName.setText(es.getProgramname());
			holder.describle.setText(es.getEpgName());
		}
		return view;
	}

	public final void setList(ArrayList<EpgSchedule> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}

	}

	private class ViewHolder {
		TextView channelName, startTime, describle;
		TextView tvText;
		ImageView iv;
	}
}
