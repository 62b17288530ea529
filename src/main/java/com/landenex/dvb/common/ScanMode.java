/*
 * Keeps a shared selected scan-mode index, item, over mode names loaded once from
 * R.array.scanMode. The index is first read from MySpf and written back by saveScanMode. A BLIND
 * searchType allows every entry. Any other type leaves out the last entry, so the index wraps
 * within length-1 entries. Each method loads this state first, so the Context of the first call
 * supplies the strings.
 */
package com.landenex.dvb.common;

import android.content.Context;

import com.landenex.dvb.R;
import com.landenex.dvb.util.LogUtils;

/**
 *  搜索类型/依次:单频道、全部卫星、网络搜索
 */
public final class ScanMode {
	
	/**
	 * Used as searchType values; only BLIND makes the last mode reachable.
	 */
	public static final int SINGLE = 0;
	public static final int AUTO = 1;
	public static final int NETWORK = 2;
	public static final int BLIND = 3;
	
	private static String[] scanModes;
	private static int item = 0;
	
	/**
	 * Loads only while scanModes is null. Later contexts are ignored, and the stored index is read
	 * only once.
	 */
	private static void getContext(Context context) {
		if(scanModes == null) {
			scanModes = context.getResources().getStringArray(R.array.scanMode);
			item = MySpf.getScanModeItem(context);
	    	LogUtils.d("ScanMode------" + item);
		}
	}
	
	/**
	 * 获取搜索模式列表
	 */
	public static String[] getScanModes(Context context, int searchType) {
		String[] array = null;
		getContext(context);
		if (searchType == ScanMode.BLIND) {
			// The array sizes of 4 and 3 assume the resource holds exactly four entries. More
			// would overflow the array, and fewer would leave null slots.
			array = new String[4];
			for (int i = 0; i < scanModes.length; i++) {
				array[i] = String.valueOf(scanModes[i]);
			}
		} else {
			array = new String[3];
			for (int i = 0; i < scanModes.length-1; i++) {
				array[i] = String.valueOf(scanModes[i]);
			}
		}
		LogUtils.d("ScanMode------" + array.length);
		return array;
	}
	
	/**
	 * 获取当前搜索模式
	 */
	public static String getScanMode(Context context, int searchType) {
		getContext(context);
		if(searchType == ScanMode.BLIND) {
			// An index that is out of range for this searchType is reset to 0. For example, item 3
			// with four entries becomes 0 when the type is not BLIND.
			if(ScanMode.item >= scanModes.length) {
				ScanMode.item = 0;
			}
		} else {
			if(ScanMode.item >= scanModes.length-1) {
				ScanMode.item = 0;
			}
		}
		LogUtils.d("ScanMode------" + ScanMode.item);
		return scanModes[ScanMode.item];
	}
	
	/**
	 * 获取搜索模式
	 */
	public static String getScanModeByItem(int item, int searchType, Context context) {
		getContext(context);
		if(searchType == ScanMode.BLIND) {
			if(item >= scanModes.length) {
				ScanMode.item = 0;
			} else {
				ScanMode.item = item;
			}
		} else {
			if(item >= scanModes.length-1) {
				ScanMode.item = 0;
			} else {
				ScanMode.item = item;
			}
		}
		LogUtils.d("ScanMode------" + ScanMode.item);
		return scanModes[ScanMode.item];
	}
	
	/**
	 * 获取 item
	 */
	public static int getItem(Context context, int searchType) {
		getContext(context);
		if(searchType != ScanMode.BLIND) {
			if(ScanMode.item >= scanModes.length-1) {
				ScanMode.item = 0;
			}
		}
		LogUtils.d("ScanMode------" + ScanMode.item);
		return ScanMode.item;
	}
	
	/**
	 * 根据搜索模式名称获取 item
	 */
	public static int getItemByScanMode(String str, Context context) {
		getContext(context);
		// Reset to 0 first, so an unknown name gives 0. The loop does not stop at a match, so with
		// duplicate names the last one wins.
		ScanMode.item = 0;
		String scanModeStr = String.valueOf(str);
		for (int i = 0; i < scanModes.length; i++) {
			if (scanModeStr.equals(scanModes[i])) {
				ScanMode.item = i;
			}
		}
		LogUtils.d("ScanMode------" + ScanMode.item);
		return ScanMode.item;
	}
	
	public static void onRight(Context context, int searchType) {
		getContext(context);
		// Wraps forward. With four entries and a type other than BLIND, the index goes 1, 2, then
		// 0.
		ScanMode.item++;
		if(searchType == ScanMode.BLIND) {
			if(ScanMode.item >= scanModes.length) {
				ScanMode.item = 0;
			}
		} else {
			if(ScanMode.item >= scanModes.length-1) {
				ScanMode.item = 0;
			}
		}
		LogUtils.d("ScanMode------" + ScanMode.item);
	}
	
	public static void onLeft(Context context, int searchType) {
		getContext(context);
		ScanMode.item--;
		if(searchType == ScanMode.BLIND) {
			if(ScanMode.item < 0) {
				ScanMode.item = scanModes.length-1;
			}
		} else {
			if(ScanMode.item < 0) {
				// Without BLIND, the last entry is skipped, so with four entries the index wraps
				// from 0 to 2.
				ScanMode.item = scanModes.length-2;
			}
		}
		LogUtils.d("ScanMode------" + ScanMode.item);
	}
	
	public static void saveScanMode(Context context) {
		// Saves only after the names have been loaded, since item before that is not the stored
		// value.
		if(scanModes != null)
			MySpf.saveScanModeItem(item, context);
		LogUtils.d("ScanMode------" + item);
	}
}
