/*
 * Shows a channel list in which each row has a CheckBox, ticked when the channel also appears in a
 * separate favourites list. setList and setFavlist copy data into two internal lists and trigger a
 * redraw. getView then fills each row and calls upCheckBox to compare that row's channel against
 * the favourites. An empty channel list is drawn as one "no data" row with the CheckBox hidden.
 */
package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.entity.Channel;

import java.util.ArrayList;

/**
 * The Adapter : create this, Set a CheckBox of program list what is a fav program.
 *
 * 动态的设置收藏的频道
 *
 */
@SuppressLint({"InflateParams", "InflateParams"})
public class FavProgramAdapter extends BaseAdapter {

	private LayoutInflater infla;
	private Context context;
	private ArrayList<Channel> list = new ArrayList<Channel>();
	// Favourites used only for ticking CheckBoxes; it is filled by setFavlist.
	private ArrayList<Channel> favlist = new ArrayList<Channel>();
	class ViewHolder {
		TextView tv;
		CheckBox cb;
	}
	public FavProgramAdapter(ArrayList<Channel> list, Context context) {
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
		// Returns at least 1, so the empty case still produces the placeholder row.
		int i = 0 ;
		if (list != null) {
			i = list.size();
		}
		if (i == 0) {
			i = 1;
		}
		return  i;
	}

	@Override
	public Channel getItem(int position) {
		// Returns null for an empty list, which also covers the placeholder row at position 0.
		if (list.isEmpty()) {
			return null;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (list.size() == 0) {
			if (view == null) {
				view = infla.inflate(R.layout.item_list_faver_g, null ,false);
				holder.tv = (TextView) view.findViewById(R.id.fav_tv_item);
				holder.cb = (CheckBox) view.findViewById(R.id.fav_checkbox_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv.setText(context.getString(R.string.no_data));
			holder.cb.setVisibility(View.GONE);
		} else {
			if (view == null) {
				view = infla.inflate(R.layout.item_list_faver_g, null ,false);
				holder.tv = (TextView) view.findViewById(R.id.fav_tv_item);
				holder.cb = (CheckBox) view.findViewById(R.id.fav_checkbox_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv.setText(this.list.get(position).getName());
			holder.cb.setVisibility(View.VISIBLE);
			upCheckBox(position, holder);
		}
		return view;
	}
	/**
	 * Checks the CheckBox when the channel is in the favourite list.
	 */
	private void upCheckBox(int position ,ViewHolder holder) {
		Channel mChannelCtrol = this.list.get(position);
		// The box is cleared first because the row may be recycled. It is then ticked only if some
		// favourite matches this channel on service id, stream id and frequency, all three
		// together.
		holder.cb.setChecked(false);
		if(favlist != null && !favlist.isEmpty()){
			for(int i= 0; i<favlist.size(); i++){
				Channel mChannel = favlist.get(i);
				if (mChannel.getServiceId()==mChannelCtrol.getServiceId() &&
						mChannel.getStreamId()==mChannelCtrol.getStreamId() &&
						mChannel.getFreqInfo().getFreq()==mChannelCtrol.getFreqInfo().getFreq()) {
					holder.cb.setChecked(true);
				}
			}
		}
	}

	/**
	 * Sets the channel list.
	 */
	public void setList(ArrayList<Channel> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	public ArrayList<Channel> getList() {
		return this.list;
	}

	// Returns the internal favourites list itself, not a copy.
	public ArrayList<Channel> getFavlist() {
		return favlist;
	}

	// Null and empty input are both ignored. An empty list therefore leaves the previous
	// favourites in place rather than clearing them.
	public void setFavlist(ArrayList<Channel> favlist) {
		if (favlist != null && favlist.size() > 0) {
			this.favlist.clear();
			this.favlist.addAll(favlist);
			this.notifyDataSetChanged();
		}
	}
}
