/*
 * Turns a list of Channel objects into list rows of a padded number, a name and pay, lock and HD
 * icons, with one "no data" row when the list is empty. The constructor and setList copy the
 * caller's channels into an internal list, and getCount, getItem and getView all read that list.
 * getView reuses each recycled row's ViewHolder through the view tag. The number column shows
 * either the channel's LCN or its position, depending on the order type that MySpf stores for the
 * context.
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
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.entity.Channel;

import java.util.ArrayList;

/**
 * Lists channels by number and name.
 * 适配频道名单
 *
 */
@SuppressLint({"InflateParams", "InflateParams"})
public class EpgTvAdapter extends BaseAdapter {

	private LayoutInflater infla;
	private Context context;

	class ViewHolder {
		TextView nameText;
		private TextView numText;
		private ImageView caImagView;
		private ImageView lockImagView;
		private ImageView hdImagView;
	}
	// The adapter's own list, created once and never reassigned. The constructor and setList
	// refill it with addAll instead of keeping the caller's list object, so it is never null.
	private ArrayList<Channel> list = new ArrayList<Channel>();

	public EpgTvAdapter(ArrayList<Channel> list, Context context) {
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
		// An empty list still reports one row so that getView can draw the "no data" placeholder.
		return (list == null || list.isEmpty()) ? 1 : list.size();
	}

	@Override
	public String getItem(int position) {
		// A position past the end falls back to the first channel's name. For example, with 3
		// channels, position 5 gives the name at index 0. A negative position or an empty list
		// gives "".
		if (list != null && !list.isEmpty() && position >= 0) {
			if (position < list.size()) {
				return list.get(position).getName();
			} else {
				return list.get(0).getName();
			}
		} else {
			return "";
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Placeholder row. Resource 0 clears each icon so that a recycled row does not keep the
		// icons of a channel it showed before.
		if (list.size() == 0) {
			if (view == null) {
				view = infla.inflate(R.layout.item_list_channel_scanning, null);
				holder.numText = (TextView) view
						.findViewById(R.id.scanningChanItemNum);
				holder.nameText = (TextView) view.findViewById(R.id.scanningChanItemName);
				holder.numText.setFocusable(false);
				holder.caImagView = (ImageView) view
						.findViewById(R.id.scanningChanItemImg);
				holder.lockImagView = (ImageView) view
						.findViewById(R.id.scanningChanItemLock);
				holder.hdImagView = (ImageView) view
						.findViewById(R.id.scanningChanItemImg2);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.numText.setText("");
			holder.nameText.setText(context.getString(R.string.no_data));
			holder.caImagView.setBackgroundResource(0);
			holder.lockImagView.setBackgroundResource(0);
			holder.hdImagView.setBackgroundResource(0);
		} else {
			int num = i + 1;
			if (view == null) {
				view = infla.inflate(R.layout.item_list_channel_scanning, null);
				holder.numText = (TextView) view
						.findViewById(R.id.scanningChanItemNum);
				holder.nameText = (TextView) view.findViewById(R.id.scanningChanItemName);
				holder.numText.setFocusable(false);
				holder.caImagView = (ImageView) view
						.findViewById(R.id.scanningChanItemImg);
				holder.lockImagView = (ImageView) view
						.findViewById(R.id.scanningChanItemLock);
				holder.hdImagView = (ImageView) view
						.findViewById(R.id.scanningChanItemImg2);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Order type 3 numbers rows by LCN and pads to four digits. For example, LCN 7 gives
			// "0007 ". A value of four or more digits gets no padding, because padCount is then
			// zero or negative.
			if (MySpf.getOrderType(context) == 3) {
				//排序类型为 LCN
				String numStr = list.get(i).getChanLCN() + "";
				int padCount = 4 - numStr.length();
				String text = "";
				for (int j = 0; j < padCount; j++) {
					text += "0";
				}
				text += numStr;
				holder.numText.setText(text + " ");
				holder.nameText.setText(list.get(i).getName());
			} else {
				// Any other order type numbers rows by position + 1, padded the same way. For
				// example, position 41 gives "0042 ".
				String numStr = num + "";
				int padCount = 4 - numStr.length();
				String text = "";
				for (int j = 0; j < padCount; j++) {
					text += "0";
				}
				text += numStr;
				holder.numText.setText(text + " ");
				holder.nameText.setText(list.get(i).getName());
			}

			// Each icon is set or cleared in every pass, because a recycled row may still carry
			// another channel's icons.
			if ((list.get(i).getCaType() != 0)) {
				holder.caImagView.setBackgroundResource(R.drawable.shoufei);
			} else {
				holder.caImagView.setBackgroundResource(0);
			}
			if (list.get(i).isLocked()) {
				holder.lockImagView.setBackgroundResource(R.drawable.lock1);
			} else {
				holder.lockImagView.setBackgroundResource(0);
			}
			if (list.get(i).isHD()) {
				holder.hdImagView.setBackgroundResource(R.drawable.gaoqing);
			} else {
				holder.hdImagView.setBackgroundResource(0);
			}

		}
		return view;
	}

	// A null argument is ignored and leaves the current rows and the display as they are.
	public final void setList(ArrayList<Channel> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	// Returns the internal list itself. Changes made through it reach the screen only after
	// notifyDataSetChanged.
	public final ArrayList<Channel> getList() {
		return this.list;
	}


	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
