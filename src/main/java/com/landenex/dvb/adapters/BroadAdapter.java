/*
 * Lists radio channels as single text rows of the form "number.  name", and shows the no_radio
 * text when the list is empty. Each getView call inflates a new row, ignores convertView, and
 * stores the latest row and its text view in fields. setList replaces the channels and refreshes
 * the list.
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
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.entity.Channel;

import java.util.ArrayList;

@SuppressLint({"InflateParams", "ViewHolder"})
public class BroadAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater infla;
	private ArrayList<Channel> list=new ArrayList<Channel>();
	private View view;
	private TextView textView;
	
	public BroadAdapter(ArrayList<Channel> list, Context context) {
		this.context=context;
		if(list!=null){
			this.list.clear();
			this.list.addAll(list);
		}
		
		if (infla == null) {
			infla = LayoutInflater.from(context);
		}
	}
	
	@Override
	public int getCount() {
		// Returns at least 1 so that the no_radio row can be drawn for an empty list.
		return list.size()>=1?list.size():1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		view = infla.inflate(R.layout.adapters_tx_broad_layout, null);
		textView=(TextView) view.findViewById(R.id.adapterBroadTextView);
		if(list.size()>0)
		{
			// Order type 3 numbers a row by its LCN; otherwise by its 1-based position, so
			// position 0 shows "1.  " before the name.
			if (MySpf.getOrderType(context) == 3) {
				textView.setText(new StringBuilder().append(this.list.get(position).getChanLCN()).append(".  ")
						.append(this.list.get(position).getName()).toString());
			} else {
				textView.setText(new StringBuilder().append(position + 1).append(".  ")
						.append(this.list.get(position).getName()).toString());
			}
		}else{
			textView.setText(R.string.no_radio);
		}
		return view;
	}

	public void setList(ArrayList<Channel> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
}
