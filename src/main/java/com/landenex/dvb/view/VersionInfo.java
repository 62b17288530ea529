package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.util.RecordIntent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 版本信息
 * 
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class VersionInfo extends ParentView {
	private ImageView imageView;
	private TextView id;
	private TextView dev;
	private TextView soft;
	private TextView sendday;
	private TextView devIP;
	private TextView wifiIP;
	private TextView mac;
	// Shown in the date field unless getSoftVersion overwrites it with the first ten characters of
	// versionName.
	private String verDate = "2016-08-01";
	private final Handler mHandlers = new Handler();

	public VersionInfo(Context context) {
		super(context);
		inflate(R.layout.version_info_layout);
	}

	/**
	 * 设备ID
	 * 
	 */
	private String getID() {
		// Returns only the first line of the file. A missing or unreadable file gives "", and an
		// existing empty file gives readLine's null.
		String info = "";
		File file = new File("/data/tiartop_dvb/id.txt");
		FileReader reader;
		BufferedReader br;
		try {
			reader = new FileReader(file);
			br = new BufferedReader(reader);
			String line;
			line = br.readLine();
			info = line;
			br.close();
			return info;
		} catch (FileNotFoundException e) {
			Globals.logException(e);
		} catch (IOException e) {
			Globals.logException(e);
		}
		return "";
	}

	private String getHardVersion() {
		// Same rule as getID: the first line, "" on a read failure, and null for an empty file.
		String info = "";
		File file = new File("/data/tiartop_dvb/hardware_version.txt");
		FileReader reader;
		BufferedReader br;
		try {
			reader = new FileReader(file);
			br = new BufferedReader(reader);
			String line;
			line = br.readLine();
			info = line;
			br.close();
			return info;
		} catch (FileNotFoundException e) {
			Globals.logException(e);
		} catch (IOException e) {
			Globals.logException(e);
		}
		return "";
	}

	/**
	 * 软件版本
	 * 
	 */
	private String getSoftVersion() {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Globals.logException(e);
		}
		// versionName must be ten date characters, one separator, then the version. For that shape
		// plus 1.3, verDate gets the ten characters and 1.3 is returned. A name shorter than
		// eleven characters makes substring throw.
		String ver = info.versionName + "";
		verDate = ver.substring(0, 10);
		return ver.substring(11, ver.length());
	}

	/*
	 * wifi是否在链接
	 */
	private String checkWifiIsConnect() {
		String s = "";
		WifiManager wifimanage = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);// 获取WifiManager

		if (!wifimanage.isWifiEnabled()) {

			s = "0.0.0.0";

		} else {

			WifiInfo wifiinfo = wifimanage.getConnectionInfo();
			s = intToIp(wifiinfo.getIpAddress());
		}
		return s;
	}

	/**
	 * 将获取的int转为真正的ip地址
	 * 
	 */
	private String intToIp(int ipInt) {
		StringBuilder sb = new StringBuilder();
		// The lowest byte becomes the first octet. For example, 0x0101A8C0 gives C0=192, A8=168,
		// 01=1, 01=1, so 192.168.1.1.
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	/**
	 * 获取本机第一个非回环的IPv4地址
	 * 
	 */
	public static String getPhoneIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (Exception e) {
			Globals.logException(e);
		}
		return "0.0.0.0";
	}

	/**
	 * 获取以太网MAC地址
	 * 
	 */
	public static String getEth0MacAddress() {
		String result = null;
		String line = "";
		InputStreamReader ir;
		LineNumberReader input;
		Process pp = null;
		try {
			// Reads the interface address file through a child process, which is always destroyed
			// in the finally block. Returns null if exec fails or nothing is printed.
			pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");
			ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			// Stops at the first non-null line, trimmed, or at the end of the stream.
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					result = line.trim();
					break;
				}
			}
			input.close();
		} catch (IOException e) {
			Globals.logException(e);
		} finally {
			if (pp != null) {
				pp.destroy();
			}
		}
		return result;
	}

	@Override
	public void initModule(View view) {
		imageView = (ImageView) view.findViewById(R.id.versionInfoView);
		id = (TextView) view.findViewById(R.id.version_devid);
		dev = (TextView) view.findViewById(R.id.version_dev);
		soft = (TextView) view.findViewById(R.id.version_soft);
		sendday = (TextView) view.findViewById(R.id.version_sendday);
		devIP = (TextView) view.findViewById(R.id.version_devIP);
		wifiIP = (TextView) view.findViewById(R.id.version_wifiIP);
		mac = (TextView) view.findViewById(R.id.version_mac);
		// imageView holds focus for this screen. It carries the key listener and gets focus at the
		// end of stratHandle.
		imageView.setOnKeyListener(this);

	}

	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		// PLAY_VIEW is the same UI type that stratThread registers with Globals.
		super.startRun(intent, inter, PLAY_VIEW);
	}

	@Override
	public void stratThread(Intent intent) {
		Globals.setHandler(mHandlers);
		Globals.setUiType(PLAY_VIEW);
	}

	@Override
	public void stratHandle(Intent intent, View view) {
		// Every lookup runs synchronously on the calling thread, including the file reads and the
		// child process.
		String netWorkIp = checkWifiIsConnect();

		id.setText(getID());
		dev.setText(getHardVersion());
		soft.setText(getSoftVersion());
		wifiIP.setText(netWorkIp);
		// Must follow getSoftVersion, which sets verDate as a side effect.
		sendday.setText(verDate);
		devIP.setText(getPhoneIp());
		mac.setText(getEth0MacAddress());
		imageView.requestFocus();
	}

	@Override
	public void finishThread() {

	}

	@Override
	public void finishHandle() {

	}

	@Override
	public boolean keyMenu(KeyEvent event) {
		// Returns true without doing anything, as every key handler does except exit and OK.
		return true;
	}

	@Override
	public boolean keyExit(KeyEvent event) {
		// Exit and OK both leave this screen through onRecall with no data.
		onRecall(null);
		return true;
	}

	@Override
	public boolean keyOk(KeyEvent event) {
		onRecall(null);
		return true;
	}

	@Override
	public boolean keyUp(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyRight(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyRed(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyGreen(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyYellow(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyBlue(KeyEvent event) {
		return true;
	}

}
