/*
 * Lifecycle hooks for a view: setup from a View, then starting and finishing its thread work and
 * handling.
 */
package com.landenex.dvb.util;

import android.content.Intent;
import android.view.View;

public interface StatusInterface {
	
	public void initModule(View view);

	public void stratThread(Intent intent);

	public void finishThread();

	public void stratHandle(Intent intent, View view);

	public void finishHandle();
}
