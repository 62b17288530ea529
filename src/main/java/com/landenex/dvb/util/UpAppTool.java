package com.landenex.dvb.util;

import com.landenex.dvb.view.VersionInfo;

/**
 * Network facts for the factory test.
 */
public class UpAppTool {

	/**
	 * The local IP address, found as the version screen finds it: the first non-loopback IPv4
	 * address, "0.0.0.0" if none.
	 */
	public static String getLocalIdAddress() {
		return VersionInfo.getPhoneIp();
	}
}
