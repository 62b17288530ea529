package com.landenex.dvb.viewUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;

/**
 * An edit field with a drop-down list of choices (the adapter given with setAdapter).
 */
public class DropEditText extends AutoCompleteTextView {

	public DropEditText(Context context) {
		super(context);
	}

	public DropEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DropEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Opens the drop-down with the whole list, whatever the field holds: the adapter's filter is
	 * cleared first.
	 */
	public void showListView(View view) {
		((Filterable) getAdapter()).getFilter().filter(null);
		showDropDown();
	}
}
