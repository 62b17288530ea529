/*
 * Keeps a static selection over charge-filter labels read from the chargeType string array. The
 * labels and the saved index are loaded once, on the first call that passes a context, and every
 * later call shares that state. onLeft and onRight step the index with wraparound, the getters
 * resolve indexes to labels, and saveChargeType writes the index back through MySpf.
 */
package com.landenex.dvb.common;

import android.content.Context;

import com.landenex.dvb.R;

public final class ChargeType {
	/**
	 * Values run 0 to 5, the same range as the six slots getCharges returns.
	 */
	public static final int ALL  		= 0;
	public static final int SCRAMBLE 	= 1;
	public static final int FREE		= 2;
	public static final int TV	 		= 3;
	public static final int HD 			= 4;
	public static final int HD4K 		= 5;
	
	
	private static String[] charges = null;
	private static int item = 0;
	
	/**
	 * Loads only while charges is null, so later contexts are ignored.
	 */
	private static void getContext( Context context ){
		if( charges == null ){
			charges = context.getResources().getStringArray(R.array.chargeType);
			item = MySpf.getChargeItem(context);
		}
	}
	
	public static String[] getCharges( Context context ){
		getContext(context);
		// Always six slots; if the resource has fewer labels, the remaining slots stay null.
		String[] strings = new String[6];
		for( int i = 0 ; i < charges.length;i++ ){
			strings[i]  = String.valueOf(charges[i]);
		}
		return strings;
	}
	
	public static String getChargeType( Context context ){
		getContext(context);
		// A saved index past the end resets the selection to 0.
		if( item >= charges.length ){
			item = 0;
		}
		return charges[item];
	}
	
	/**
	 * Changes the current selection; an index past the end selects 0.
	 */
	public static String getChargeByItem( int item,Context context ){
		getContext(context);
		if( item >= charges.length ){
			ChargeType.item = 0;
		}else{
			ChargeType.item = item;
		}
		return charges[ChargeType.item];
				
	}
	
	/**
	 * Looks up a label without changing the selection; an index past the end gives the first
	 * label.
	 */
	public static String getCharge2ByItem( int item,Context context ){
		getContext(context);
		if( item >= charges.length ){
			return charges[0];
		}else{
			return charges[item];
		}
	}
	
	public static int getItem( Context context ){
		getContext(context);
		return item;
	}
	
	/**
	 * Starts from 0 and keeps the last matching index, so an unmatched label selects 0.
	 */
	public static int getItemByCharge( String charge,Context context ){
		getContext(context);
		item = 0;
		String s = String.valueOf(charge);
		for( int i = 0 ; i < charges.length ; i++){
			if (s.equals(charges[i])) {
				item = i;
			}
		}
		return item;
	}
	

	/**
	 * With six labels, a step right from 5 wraps to 0.
	 */
	public static void onRight( Context context ){
		getContext(context);
		item++;
		if (item >= charges.length) {
			item = 0;
		}
	}
	
	/**
	 * With six labels, a step left from 0 wraps to 5.
	 */
	public static void onLeft( Context context ){
		getContext(context);
		item--;
		if (item < 0) {
			item = charges.length-1;
		}
	}
	
	/**
	 * Does nothing until the labels have been loaded.
	 */
	public static void saveChargeType( Context context ){
		if( charges != null )
		MySpf.saveChargeItem(item,context);
	}
}
