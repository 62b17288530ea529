package com.landenex.dvb.util;

import android.util.Log;

/**
 * Log output under one tag. wtf is logged as an error so that it never ends the process.
 */
public final class LogUtils {

	private static final String TAG = "dvb";

	public static void v(String msg) {
		Log.v(TAG, msg + "");
	}

	public static void d(String msg) {
		Log.d(TAG, msg + "");
	}

	public static void w(String msg) {
		Log.w(TAG, msg + "");
	}

	public static void e(String msg) {
		Log.e(TAG, msg + "");
	}

	public static void wtf(String msg) {
		Log.e(TAG, msg + "");
	}
}
