/*
 * Shows available tuners as rows labelled with their signal standard. The constructor and setList
 * copy the caller's entries into the adapter's own list, so later changes to the caller's list are
 * not seen. setList also notifies the view. getView inflates a new row on every call, ignoring
 * convertView, and picks the label from signal types 1 to 4.
 */
package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.entity.TunerInfo;

import java.util.ArrayList;

@SuppressLint({"ViewHolder","InflateParams"})
public class TunerAdapter extends BaseAdapter {

	private ArrayList<TunerInfo> list = new ArrayList<TunerInfo>();
	private Context context ;
	private LayoutInflater infla;
	// A null list leaves the adapter empty.
	public TunerAdapter(ArrayList<TunerInfo> tlist, Context context){
		this.context = context;
		
		if( tlist!=null ){
			list.clear();
			list.addAll(tlist);
		}
		if( infla == null ){
			infla = LayoutInflater.from(context);
		}
	}
	
	public ArrayList<TunerInfo> getList(){
		return list;
	}
	
	// A null list is ignored and the current rows stay as they are.
	public void setList( ArrayList<TunerInfo> tlist ){
		if( tlist != null ){
			list.clear();
			list.addAll(tlist);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return ((list == null) ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		// Gives no item object; entries can only be reached through getList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated each time, and the recycled convertView is dropped.
		convertView = infla.inflate(R.layout.item_list_maual, null);
		TextView tv = (TextView) convertView.findViewById(R.id.maualItemTextView);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// setPadding takes pixels, so the 20 px left inset varies with screen density.
		tv.setPadding(20, 0, 0, 0);
		String dvbc = context.getString(R.string.DVB_C);
		String dvbt = context.getString(R.string.DVB_T2);
		String dvbs = context.getString(R.string.DVB_SATV2);
		String dtmb = context.getString(R.string.DVB_D);
		
		// Signal types: 1 = DVB-C, 2 = DVB-T2, 3 = satellite, 4 = DTMB
		if( list.get(position).getSignalType() == 1 ){
			tv.setText(dvbc);
		}else if( list.get(position).getSignalType() == 2 ){
			tv.setText(dvbt);
		}else if( list.get(position).getSignalType() == 3 ){
			tv.setText(dvbs);
		}else if( list.get(position).getSignalType() == 4 ){
			// Any other signal type leaves the text as the layout sets it.
			tv.setText(dtmb);
		}
		return convertView;
	}

}
