package com.landenex.dvb.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landenex.dvb.R;

import java.util.ArrayList;

/**
 * What MaualStrAdpter, MaualFreqAdpter and MaualTpAdapter share: the rows of ScanMaual's right-hand
 * list, one text each in item_list_maual. Like MaualSatAdapter, which shares the list view, an
 * empty list gives 0 rows, and ScanMaual indexes its own lists by the list position.
 */
@SuppressLint("InflateParams")
public abstract class MaualListAdapter<T> extends BaseAdapter {

	class ViewHolder {
		private TextView stringText;
	}

	private LayoutInflater infla;
	protected ArrayList<T> list = new ArrayList<T>();

	public MaualListAdapter(ArrayList<T> list, Context context) {
		super();
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		infla = LayoutInflater.from(context);
	}

	/** The text of row position. */
	protected abstract String rowText(int position, T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = infla.inflate(R.layout.item_list_maual, null);
			holder.stringText = (TextView) view.findViewById(R.id.maualItemTextView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.stringText.setText(rowText(position, list.get(position)));
		return view;
	}

	protected void replace(ArrayList<T> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
}
