/*
 * Shows a titled list of strings in a dialog and reports which row was chosen. The Builder keeps
 * its own copy of the names, and create() wraps the cached layout in a new Dialog, binds a
 * GroupListAdapter over that copy and adapts list clicks to an OnItemClickListener that also
 * receives the dialog. show() calls create() each time, so every call yields a separate dialog
 * around the same view.
 */
package com.landenex.dvb.viewUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.GroupListAdapter;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SatelliteDialog extends Dialog {

	public SatelliteDialog(Context context) {
		super(context);
	}

	public SatelliteDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private View view;
		private String title;
		private TextView titleView;
		private ListView listView;
		GroupListAdapter adapter;
		/**
		 * The Builder owns this list; setNames copies elements into it, so later changes to the
		 * caller's list do not reach the adapter.
		 */
		private ArrayList<String> names = new ArrayList<String>();
		OnItemClickListener onItemClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setOnItemClickListener(OnItemClickListener listener) {
			this.onItemClickListener = listener;
			return this;
		}

		public Builder setNames(ArrayList<String> names) {
			// A null argument leaves the previously set names in place instead of clearing them.
			if (names != null) {
				this.names.clear();
				this.names.addAll(names);
			}
			return this;
		}

		private Dialog getDialog() {
			return new Dialog(context, R.style.Dialog);
		}

		private View getView() {
			if (view == null) {
				view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.satellite_list_layout,
				        null);
			}
			return view;
		}

		public Dialog create() {
			// Declared final so the anonymous click handler can capture it and pass it back to the
			// listener.
			final Dialog dialog = getDialog();
			// The reused view must be removed from an earlier dialog before it can be added to
			// this one.
			if (getView().getParent() instanceof ViewGroup)
				((ViewGroup) getView().getParent()).removeView(getView());
			dialog.addContentView(getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			titleView = (TextView) getView().findViewById(R.id.grouptitle);
			listView = (ListView) getView().findViewById(R.id.satellite_list);
			// The adapter reads the Builder's own list, so later setNames calls change the same
			// list a shown dialog uses.
			adapter = new GroupListAdapter(context, names);
			listView.setAdapter(adapter);
			// 如果设置了标题
			if (title != null)
				titleView.setText(title);
			// 设置OnItemClickListener
			if (onItemClickListener != null)
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						onItemClickListener.onItemClick(dialog, parent, view, position, id);
					}
				});
			// 返回对话框
			return dialog;
		}

		public Dialog show() {
			Dialog dialog = create();
			dialog.show();
			return dialog;
		}

	}

	public static interface OnItemClickListener {
		public void onItemClick(DialogInterface dialog, AdapterView<?> parent, View view, int position, long id);
	}
}
