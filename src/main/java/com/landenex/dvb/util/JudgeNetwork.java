/*
 * Checks that the MAC of the interface holding the first non-loopback IPv4 address equals the
 * address read from /sys/class/net/eth0/address. contrastMac runs both lookups. On a match it
 * stores the value in MAC; otherwise MAC keeps its earlier value.
 */
package com.landenex.dvb.util;

import android.annotation.SuppressLint;

import com.landenex.dvb.common.Globals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

@SuppressLint("DefaultLocale")
public class JudgeNetwork {
	private String CONFIG_PATH = "/sys/class/net/eth0/address";

	private String MAC;

	public boolean contrastMac() {
		boolean flag = false;
		String mac1 = getMacAddress();
		String mac2 = getEthMacfromEfuse();

		// getMacAddress upper-cases its result, so comparing while ignoring case lets a lower-case
		// line from the file match.
		if (mac1 != null && mac2 != null && mac1.equalsIgnoreCase(mac2)) {
			flag = true;
			setMAC(mac1);
		}

		return flag;
	}

	/**
	 * Addresses whose text contains ':' are IPv6 and are skipped along with loopback addresses.
	 * The method returns null when no interface has a match.
	 */
	protected InetAddress getLocalInetAddress() {
		InetAddress ip = null;
		try {

			Enumeration<NetworkInterface> en_netInterface = NetworkInterface
					.getNetworkInterfaces();
			while (en_netInterface.hasMoreElements()) {
				NetworkInterface ni = en_netInterface
						.nextElement();
				Enumeration<InetAddress> en_ip = ni.getInetAddresses();
				while (en_ip.hasMoreElements()) {
					ip = en_ip.nextElement();
					if (!ip.isLoopbackAddress()
							&& ip.getHostAddress().indexOf(":") == -1)
						break;
					else
						ip = null;
				}

				if (ip != null) {
					break;
				}
			}
		} catch (SocketException e) {
			Globals.logException(e);
		}
		return ip;
	}

	@SuppressLint("NewApi")
	protected String getMacAddress() {
		String strMacAddr = null;
		try {

			InetAddress ip = getLocalInetAddress();
			// A null address throws, and the exception is logged and yields null. Each byte
			// becomes two hex digits: 0x0a gives "a", which 0 + str pads to "0a". So {0x0a, 0x1b}
			// ends up as "0A:1B" after upper-casing.
			byte[] b = NetworkInterface.getByInetAddress(ip)
					.getHardwareAddress();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				if (i != 0) {
					buffer.append(':');
				}
				String str = Integer.toHexString(b[i] & 0xFF);
				buffer.append(str.length() == 1 ? 0 + str : str);
			}
			strMacAddr = buffer.toString().toUpperCase();

		} catch (Exception ex) {
			Globals.logException(ex);
		}
		return strMacAddr;
	}

	private String getEthMacfromEfuse() {
		String str = null;

		File file = new File(CONFIG_PATH);
		if (file.exists()) {

			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(CONFIG_PATH), 12);
				str = reader.readLine();
				// A line of all zeros counts as no address, and the method returns null.
				if (str.equals("00:00:00:00:00:00")) {
					str = null;
				}

			} catch (IOException e) {

				Globals.logException(e);

			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}
		}

		return str;
	}

	public String getMAC() {
		return MAC;
	}

	public void setMAC(String mAC) {
		MAC = mAC;
	}
}
