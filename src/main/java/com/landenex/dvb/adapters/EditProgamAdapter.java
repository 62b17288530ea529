/*
 * Shows channels in an editing list. Each row has a number, a name, and icons for the pay, HD,
 * lock and delete flags, plus a highlight background for a channel being moved. The flags are read
 * from each Channel on every bind, so changes to the Channel objects appear after setList or
 * notifyDataSetChanged. An empty list still produces one row carrying the no_data text with all
 * icons hidden.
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

@SuppressLint("InflateParams")
public class EditProgamAdapter extends BaseAdapter {

	private ArrayList<Channel> list = new ArrayList<Channel>();
	private Context context;
	private LayoutInflater infla;

	public EditProgamAdapter(ArrayList<Channel> list, Context context) {
		this.context = context;
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		if (infla == null) {
			infla = LayoutInflater.from(context);
		}
	}

	public final void setList(ArrayList<Channel> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		// Gives one row for an empty list so that the no-data row is drawn.
		if (list != null && !list.isEmpty()) {
			return list.size();
		}
		return 1;
	}

	@Override
	public Channel getItem(int position) {

		// Positions at or beyond the size return null.
		if (list.size()<=position) {
			return null;
		}else{
			return list.get(position);
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int item, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = infla.inflate(R.layout.item_list_channel_edit, null);
			holder.numText = (TextView) view.findViewById(R.id.channel_numble);
			holder.nameText = (TextView) view.findViewById(R.id.channel_name);
			holder.caTypeIma = (ImageView) view.findViewById(R.id.channel_charge);
			holder.hdIma = (ImageView) view.findViewById(R.id.channel_gaoqing);
			holder.lockIma = (ImageView) view.findViewById(R.id.channel_lock);
			holder.deleteIma = (ImageView) view.findViewById(R.id.channel_del);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Hides every icon and clears the background so that a recycled row shows nothing left
		// over from a channel.
		if (list.size() <= 0) {
			holder.numText.setText("");
			holder.nameText.setText(context.getString(R.string.no_data));
			holder.caTypeIma.setVisibility(View.INVISIBLE);
			holder.lockIma.setVisibility(View.INVISIBLE);
			holder.deleteIma.setVisibility(View.INVISIBLE);
			holder.hdIma.setVisibility(View.INVISIBLE);
			view.setBackgroundResource(0);

		} else {

			// In this branch getCount equals list.size(), so a position from the list view falls
			// inside the list and getItem returns a channel.
			Channel info = getItem(item);

			// Order type 3 shows the LCN; otherwise the 1-based row position.
			if (MySpf.getOrderType(context)==3) {
				holder.numText.setText(info.getChanLCN() + "");
			}else{
				holder.numText.setText((item + 1) + "");
				 
			}
			holder.nameText.setText(info.getName());

			// Icons use INVISIBLE rather than GONE, which keeps their space so the row layout does
			// not shift between channels.
			if (info.getCaType()!=0) {
			holder.caTypeIma.setVisibility(View.VISIBLE);
			} else {
			holder.caTypeIma.setVisibility(View.INVISIBLE);
			}

			if (info.isLocked()) {
			holder.lockIma.setVisibility(View.VISIBLE);
			} else {
			holder.lockIma.setVisibility(View.INVISIBLE);
			}
			if (info.isHD()) {
			holder.hdIma.setVisibility(View.VISIBLE);
			} else {
			holder.hdIma.setVisibility(View.INVISIBLE);
			}

			if (info.isDel()) {
			holder.deleteIma.setVisibility(View.VISIBLE);
			} else {
			holder.deleteIma.setVisibility(View.INVISIBLE);
			}

			// Rows with isMove get the edit_bg2 background; every other row clears it, which
			// recycled views need.
			if (info.isMove()) {
			view.setBackgroundResource(R.drawable.edit_bg2);
			} else {
			view.setBackgroundResource(0);
			}
		}
		return view;
	}

	private class ViewHolder {
		private TextView numText, nameText;
		private ImageView caTypeIma, deleteIma, hdIma, lockIma;
	}
}
