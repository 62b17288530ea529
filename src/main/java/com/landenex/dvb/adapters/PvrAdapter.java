/*
 * Lists recordings (PvrMatter) with a number, name, size, time and date per row, plus a lock icon
 * for recordings whose name is in a set of strings. The constructor and setList copy both the
 * recordings and the name set into internal collections. getView reads both of them for each row.
 * An empty recording list is drawn as one "no data" row.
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
import com.landenex.dvb.entity.PvrMatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Set Pvr Info.
 * 设置录像条目管理 
 *
 */
@SuppressLint({"InflateParams", "InflateParams"})
public class PvrAdapter extends  BaseAdapter{

	private ArrayList<PvrMatter> list = new ArrayList<PvrMatter>();
	// Recording names that get the lock icon; a row is matched by exact, case-sensitive name
	// equality.
	private Set<String> sets = new HashSet<String>();
	private LayoutInflater infla;
	 

	@SuppressLint({"InflateParams", "InflateParams"})
	public PvrAdapter(ArrayList<PvrMatter> list,Set<String> sets,Context context) {
		 if(list != null){
			 this.list.clear();
			 this.list.addAll(list);
		 }
		 if(sets != null){
			 this.sets.clear();
			 this.sets.addAll(sets);
		 }
		 
		 if(infla == null){
			 infla = LayoutInflater.from(context);
		 }
	}
	public ArrayList<PvrMatter> getList() {
		return list;
	}

	// Either argument may be null and is then skipped. A redraw happens only if at least one of
	// the two collections was replaced.
	public void setList(ArrayList<PvrMatter> list,Set<String> sets) {
		boolean flag = false;
		if(list != null){
			this.list.clear();
			this.list.addAll(list);
			flag = true;
		}
		if(sets != null){
			this.sets.clear();
			this.sets.addAll(sets);
			flag = true;
		}
		
		if(flag){
			this.notifyDataSetChanged();
		}
		
	}
	@Override
	public int getCount() {
		// An empty list still counts as one row, for the placeholder.
		return (list == null || list.isEmpty()) ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = infla.inflate(R.layout.item_list_pvr, null);
			holder.positionTextView = (TextView) convertView.findViewById(R.id.pvr_list_title);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.pvr_list_name);
			holder.sizeTextView = (TextView)convertView.findViewById(R.id.pvr_list_size);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.pvr_list_time);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.pvr_list_date);
			holder.lockImage = (ImageView) convertView.findViewById(R.id.pvrListLock);
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(list != null && !list.isEmpty() ){
			// The row number is 1-based and followed by "、". For example, position 2 shows "3、".
			String p = (position+1)+"、";
			holder.positionTextView.setText(p);
			holder.nameTextView.setText(list.get(position).getName());
			holder.sizeTextView.setText(list.get(position).getSize());
			holder.timeTextView.setText(list.get(position).getTime());
			holder.dateTextView.setText(list.get(position).getDate());
			boolean isShow = false;
				// Every entry in the set is checked. Null or empty entries are skipped, and any
				// entry equal to this recording's name turns the lock on.
				Iterator<String> it = sets.iterator();
				while (it.hasNext()) {
					String item = it.next();
				if(item !=null && !item.isEmpty() && item.equals(list.get(position).getName())){
					isShow = true;
				}
			}
			if (isShow) {
					holder.lockImage.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE hides the lock but keeps its space, so the row layout does not
					// shift between locked and unlocked rows.
					holder.lockImage.setVisibility(View.INVISIBLE);
				}
		}else {
			// The placeholder blanks every text field and hides the lock, because the row may be a
			// recycled row that showed a recording.
			holder.positionTextView.setText("");
			holder.nameTextView.setText(R.string.no_data);
			holder.sizeTextView.setText("");
			holder.timeTextView.setText("");
			holder.timeTextView.setText("");
			holder.dateTextView.setText("");
			holder.lockImage.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView positionTextView;
		TextView nameTextView;
		TextView sizeTextView;
		TextView timeTextView;
		TextView dateTextView;
		ImageView lockImage;
	}

}
