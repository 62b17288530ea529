/*
 * Callback contract for a view: it takes an Intent and exposes its class name and View.
 */
package com.landenex.dvb.util;

import android.content.Intent;
import android.view.View;

public interface RecordIntent {
	
	public void CallBack(Intent intent);
	
	public String getClassName();
	
	public View getView();
}
