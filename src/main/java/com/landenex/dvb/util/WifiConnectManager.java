package com.landenex.dvb.util;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins a Wi-Fi network by name and password. The result shows up as a connectivity change.
 */
public class WifiConnectManager {

	public enum WifiCipherType {
		WIFICIPHER_WPA
	}

	private WifiManager wifiManager;

	public WifiConnectManager(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	/**
	 * Turns Wi-Fi on if needed and joins the network on a worker thread, so the caller is not held.
	 */
	public void connect(final String ssid, final String password, final WifiCipherType type) {
		new Thread() {
			@Override
			public void run() {
				if (!wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(true);
				}
				WifiConfiguration config = new WifiConfiguration();
				config.SSID = "\"" + ssid + "\"";
				if (type == WifiCipherType.WIFICIPHER_WPA) {
					config.preSharedKey = "\"" + password + "\"";
					config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				}
				int netId = wifiManager.addNetwork(config);
				LogUtils.d("WifiConnectManager addNetwork " + ssid + " -> " + netId);
				wifiManager.enableNetwork(netId, true);
			}
		}.start();
	}
}
