/*
 * Hands command strings to the Dvbcore native layer and returns its reply, or an empty string if
 * the call throws.
 */
package com.landenex.dvb.http;

import com.tiartop.Dvbcore;
import com.landenex.dvb.common.Globals;

public final class MyHttpUtil {

	private MyHttpUtil() {
	}

	public static String request(String urlString) {
		String httpresult = "";

		// UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch.
		try{
			httpresult = Dvbcore.cmd(urlString);
		}catch(UnsatisfiedLinkError e){
			e.printStackTrace();
		}catch(Exception e){
			Globals.logException(e);
		}

		return httpresult;
	}
	
	/**
	 * cmd and option go to cmd2 as separate arguments rather than as one URL.
	 */
	public static String request(String cmd, String option) {
		String httpresult = "";

		try{
			httpresult = Dvbcore.cmd2(cmd, option);
		}catch(UnsatisfiedLinkError e){
			e.printStackTrace();
		}catch(Exception e){
			Globals.logException(e);
		}

		return httpresult;
	}
}
