/*
 * Binds a list of Channel objects to the rows of a channel bar. Each row shows a four-digit
 * zero-padded number, the name, and pay, lock, HD and recording icons. The constructor copies the
 * given channels into both list and tempList; afterwards setList replaces only list, while
 * setTempList replaces the reference list that getNum searches to number rows. When list is empty
 * the adapter still reports one row, and getView draws a placeholder holding either the no_data
 * text or nothing, depending on the isData flag. Recording state is read from the PvrStateManager
 * singleton on every bind.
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
import com.landenex.dvb.common.PvrStateManager;
import com.landenex.dvb.entity.Channel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class BarAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Channels currently displayed; getCount, getItem and getView all index into it.
	 */
	private ArrayList<Channel> list = new ArrayList<Channel>();
	/**
	 * Reference list for row numbering: getNum returns a channel's 1-based position here, so a
	 * row's number reflects the channel's place in this list rather than in list.
	 */
	private ArrayList<Channel> tempList = new ArrayList<Channel>();
	private LayoutInflater infla;
	/**
	 * Picks the placeholder text for an empty list: the no_data string when true, blank otherwise.
	 */
	private boolean isDate=false;

	public BarAdapter(ArrayList<Channel> list, Context context,boolean isData) {
		this.context = context;
		this.isDate=isData;
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.tempList.addAll(list);
		}
		if (infla == null) {
			infla = LayoutInflater.from(context);
		}

	}

	@Override
	public int getCount() {
		// Reports one row when empty so that getView's placeholder row is drawn.
		if (list == null || list.isEmpty()) {
			return 1;
		} else {
			return list.size();
		}
	}

	@Override
	public Channel getItem(int item) {
		if (list == null || list.isEmpty()) {
			return null;
		} else {
			// Positions outside the list fall back to the first channel instead of throwing; an
			// empty list yields null.
			if (item + 1 > 0 && item + 1 <= list.size()) {
				return list.get(item + 1 - 1);
			} else {
				return list.get(0);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private PvrStateManager getPvrManager() {
		return PvrStateManager.SingleInstance();
	}

	@Override
	public View getView(int item, View view, ViewGroup parent) {
		// This fresh holder is kept only when a view is inflated; a recycled view replaces it with
		// the holder stored in its tag.
		ViewHolder holder = new ViewHolder();

		if(list.size()==0){
			if (view == null) {
				view = infla.inflate(R.layout.item_list_channel_bar, null,false);
				holder.numText = (TextView) view
						.findViewById(R.id.channelItemNum);
				holder.nameText = (TextView) view
						.findViewById(R.id.channelItemName);
				holder.numText.setFocusable(false);
				holder.recImagView = (ImageView) view
						.findViewById(R.id.channelItemRec);
				holder.lockImagView=(ImageView)view.findViewById(R.id.channelItemLock);
				holder.caImagView=(ImageView)view.findViewById(R.id.channelItemImg);
				holder.hdImagView=(ImageView)view.findViewById(R.id.channelItemImg2);
				
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			
			// Clears every field and icon because a recycled view may still show an earlier
			// channel.
			holder.numText.setText("");
			
			if (isDate) {
				holder.nameText.setText(context.getString(R.string.no_data));
			}else {
				holder.nameText.setText("");
			}
			holder.recImagView.setBackgroundResource(0);
			holder.caImagView.setBackgroundResource(0);
			holder.hdImagView.setBackgroundResource(0);
			holder.lockImagView.setBackgroundResource(0);
		}else{
			if (view == null) {
				view = infla.inflate(R.layout.item_list_channel_bar, null,false);
				holder.numText = (TextView) view
						.findViewById(R.id.channelItemNum);
				holder.nameText = (TextView) view
						.findViewById(R.id.channelItemName);
				holder.numText.setFocusable(false);
				holder.recImagView = (ImageView) view
						.findViewById(R.id.channelItemRec);
				holder.caImagView=(ImageView)view.findViewById(R.id.channelItemImg);
				holder.lockImagView=(ImageView)view.findViewById(R.id.channelItemLock);
				holder.hdImagView=(ImageView)view.findViewById(R.id.channelItemImg2);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			if (item >= 0 && item < list.size()) {
				
				// Order type 3 shows the channel's LCN; any other value shows its position from
				// getNum.
				if (MySpf.getOrderType(context)==3) {
					String s = list.get(item).getChanLCN()+"";
					// Pads to four digits: LCN 7 gives "0007 ". A number of four or more digits
					// makes b zero or negative, so nothing is prepended.
					int b = 4 - s.length();
					String zerocode = "";
					for (int i = 0; i < b; i++) {
						zerocode += "0";
					}
					zerocode += s;
					holder.numText.setText(zerocode+" ");
					holder.nameText.setText(list.get(item).getName());
				}else{
					String s =getNum(item)+"";
					int b = 4 - s.length();
					String zerocode = "";
					for (int i = 0; i < b; i++) {
						zerocode += "0";
					}
					zerocode += s;
					holder.numText.setText(zerocode+" ");
					holder.nameText.setText(list.get(item).getName());
				}
				
				
				// Each icon branch also clears its icon, so a recycled row never keeps a previous
				// channel's badge.
				if (list.get(item).getCaType()!=0) {
					holder.caImagView.setBackgroundResource(R.drawable.shoufei);
				} else {
					 holder.caImagView.setBackgroundResource(0);
				}
				
				if(list.get(item).isLocked()){
					holder.lockImagView.setBackgroundResource(R.drawable.lock1);
				}else{
					holder.lockImagView.setBackgroundResource(0);
				}
				
				if(list.get(item).isHD()){
					holder.hdImagView.setBackgroundResource(R.drawable.gaoqing);
				}else{
					holder.hdImagView.setBackgroundResource(0);
				}
				
				// Matches this channel against the PvrStateManager channel list using equals; any
				// match shows the rec icon.
				List<Channel> recList = getPvrManager().getChannels();
				getPvrManager().setCharge(false);
				boolean isT = false;
				for (int i = 0; i < recList.size(); i++) {

					if (recList.get(i).equals(list.get(item))) {
						isT = true;
					}
				}

				if (isT ) {
					holder.recImagView.setBackgroundResource(R.drawable.rec);
				} else {
					holder.recImagView.setBackgroundResource(0);
				}
				
			}
		}
		return view;
	}

	/**
	 * Searches tempList by channel id and returns the index plus one, so a match at index 2 gives
	 * 3; an id absent from tempList gives 1.
	 */
	private int getNum(int item){
		int id=list.get(item).getId();
		for (int i = 0; i < tempList.size(); i++) {
			if(id==tempList.get(i).getId()){
				return i+1;
			}
		}
		return 1;
	}
	
	/**
	 * Ignores null; otherwise replaces the displayed channels and redraws, leaving tempList
	 * untouched.
	 */
	public final void setList(ArrayList<Channel> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the numbering reference without calling notifyDataSetChanged, so numbers change
	 * only on the next redraw.
	 */
	public final void setTempList(ArrayList<Channel> list) {
		if (list != null) {
			tempList.clear();
			tempList.addAll(list);
		}
	}

	class ViewHolder {
		TextView numText, nameText;
		ImageView recImagView, caImagView, hdImagView,lockImagView;
	}

}
