/*
 * Shows the channels found so far during a scan, one row each with a 1-based number, a name and
 * pay and HD icons. setList copies in a new channel list and triggers a redraw. getView reuses row
 * holders via the view tag. An empty list is drawn as one "no data" row.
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
import com.landenex.dvb.entity.Channel;

import java.util.ArrayList;

/**
 * When Scanning, lets the user see what is found (number + name).
 * 适配频道名单
 *
 */
@SuppressLint({"InflateParams", "InflateParams"})
public class ScanAdapter extends BaseAdapter {

	private LayoutInflater infla;
	private Context context;

	class ViewHolder {
		TextView nameText;
		private TextView numText;
		private ImageView caImagView;
		private ImageView lockImagView;
		private ImageView hdImagView;
	}
	private ArrayList<Channel> list = new ArrayList<Channel>();

	public ScanAdapter(ArrayList<Channel> list, Context context) {
		super();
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
		// Reports at least one row so that the placeholder can be shown while nothing is found.
		return (list.size() >= 1) ? list.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// Any position at or beyond the size gives null, including the placeholder row at position
		// 0.
		return (list.size() <= position)?null:this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = infla.inflate(R.layout.item_list_channel_scanning, null);
			holder.numText = (TextView) view.findViewById(R.id.scanningChanItemNum);
			holder.nameText = (TextView) view.findViewById(R.id.scanningChanItemName);
			holder.caImagView = (ImageView) view.findViewById(R.id.scanningChanItemImg);
			holder.lockImagView = (ImageView) view.findViewById(R.id.scanningChanItemLock);
			holder.hdImagView = (ImageView) view.findViewById(R.id.scanningChanItemImg2);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (list.size() < 1) {
			holder.numText.setText("");
			holder.nameText.setText(context.getString(R.string.no_data));
			holder.caImagView.setBackgroundResource(0);
			holder.lockImagView.setBackgroundResource(0);
			holder.hdImagView.setBackgroundResource(0);
		} else {
			// The number is position + 1 with no padding, unlike EpgTvAdapter. For example,
			// position 0 shows "1 ".
			holder.numText.setText((position + 1) + " ");
			// A channel with an empty name is shown under the fixed label "PAOGRAM" instead.
			if (list.get(position).getName().isEmpty()) {
				holder.nameText.setText("PAOGRAM");
			} else {
				holder.nameText.setText(list.get(position).getName());
			}
			if ((list.get(position).getCaType() != 0)) {
				holder.caImagView.setBackgroundResource(R.drawable.shoufei);
			} else {
				holder.caImagView.setBackgroundResource(0);
			}
			if (list.get(position).isHD()) {
				holder.hdImagView.setBackgroundResource(R.drawable.gaoqing);
			} else {
				holder.hdImagView.setBackgroundResource(0);
			}
			// The lock icon is always cleared here; a recycled row therefore never keeps a lock.
			holder.lockImagView.setBackgroundResource(0);
		}
		return view;
	}

	// A null argument is ignored and leaves the current rows unchanged.
	public void setList(ArrayList<Channel> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}

}
