/*
 * A factory test screen for a receiver box that reports USB storage, a scanner input device, wired
 * and Wi-Fi links, the tuner key check, the MAC address and the smart card state, and lets remote
 * keys run each test. stratThread publishes mHandler and loads the channel list file. stratHandle
 * then starts the 2 s timer check, registers the broadcast receivers, checks USB and fetches the
 * MAC. Worker threads, the timer and the receivers post messages to mHandler, which owns all the
 * widget updates. While the scanner node exists, keyAll sends key codes to scanDate, which builds
 * macDate until HTTP_SET_MAC either sets a customer ID or writes a MAC. Colour keys pressed three
 * times within 2 s switch the customer ID; keyExit stops the timer and unregisters the receivers.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.entity.CardState;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.http.MacHttp;
import com.landenex.dvb.http.TunerHttp;
import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.DefaultFreg;
import com.landenex.dvb.util.FileUtil;
import com.landenex.dvb.util.JudgeNetwork;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.MyTimerCheck;
import com.landenex.dvb.util.ReadFile;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.util.TxtUtil;
import com.landenex.dvb.util.UpAppTool;
import com.landenex.dvb.util.WifiConnectManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class TestView extends ParentView {
	private TextView firstUsb;
	private TextView firstOverscan;
	private TextView firstWired;
	private TextView firstWifi;
	private TextView firstCheck;
	private TextView firstMac;
	private TextView firstPanel;
	private TextView firstCardState;
	// Filled in place by TunerHttp.getCardState inside the timer check, then read back when
	// UPDATA_CARD_STATE is handled.
	private CardState mCardState = new CardState();
	private TxtUtil txtUtil;
	private ImageView testViewImage;
	// Rewritten on every timer pass from whether /dev/hidraw0 exists; keyAll reads it to decide
	// whether key codes go to scanDate.
	private boolean isBarcodeReader = false;		// 是否读码器
	private MyTimerCheck timerCheck;
	// True once startWifi has run; from then on netReceiver reports the test connection result
	// instead of the current Wi-Fi state.
	private boolean isConnectWifi = false;
	// Set when a test connection reaches a real IP, so the disconnect that follows is not shown as
	// a failure.
	private boolean connectWifi = false;
	private WifiManager wifiManager;
	private BroadcastReceiver usbReceiver;
	private BroadcastReceiver netReceiver;
	private FileUtil fileutil;
	private JudgeNetwork mJudgeNetwork;
	// Presses counted per key for the triple-press rule; a delayed CLEAR_CLICK_COUNT zeroes each
	// one 2 s after its first press.
	private int clickCount100 = 0;
	private int clickCount119 = 0;
	private int clickCount120 = 0;
	private ProgressDialog waitDialog;
	private MacHttp macHttp;					// mac 请求get
	// Empty means no scan is in progress; the first character appended schedules HTTP_SET_MAC.
	private String macDate = "";						// 输入扫描的mac值
	// Volatile because setCustomerID worker threads poll it to stop once a newer ID has been
	// chosen.
	private volatile int lastCustomerId;
	
	// Message codes for mHandler; each value must stay distinct, since the handler's switch tells
	// them apart only by msg.what.
	private final int CLEAR_CLICK_COUNT = 0xaaaa;
	private final int UP_MAC_TEXT = 0xbbbb;
	private final int NO_USB_TEXT = 0xcccc;
	private final int OK_USB_TEXT = 0xdddd;
	private final int HTTP_SET_MAC = 0xeeee;
	private final int PLAY_CHANNEL = 0xffff;
	private final int UP_CLIENT_ID = 0xaaa9;
	private final int UPDATA_CARD_STATE = 0xaa10;
	private final int FACTCTORY_RESET = 0xaa11;
	
	// Only inflates the layout; every widget field stays null until initModule binds it.
	public TestView(Context context) {
		super(context);
		inflate(R.layout.first_layout);
	}

	// Created without a Looper argument, so it runs on the looper of the thread that builds the
	// view; all widget text changes go through it.
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UP_MAC_TEXT:
				firstMac.setText(msg.obj.toString());
				break;
			case NO_USB_TEXT:
				firstOverscan.setText(context.getResources().getString(R.string.first_usb_no));
				break;
			case OK_USB_TEXT:
				firstOverscan.setText(context.getResources().getString(R.string.first_usb_ok));
				break;
			case HTTP_SET_MAC:	
				// 手动输入扫描
				if(macDate.length() < 9){	// 客户id
					String regEx = "[^0-9]";
					Pattern pattem = Pattern.compile(regEx);
					String id = pattem.matcher(macDate).replaceAll("").trim();
					if(!id.isEmpty()){
						// 切换节目
						clearChannels();
						setCustomerID(Integer.valueOf(id));
						macDate = "";
					}
				}else if(macDate.length() < 15){
					macDate = "";
					return;
				}else {
					// setMac runs off the UI thread; the result text comes back through
					// UP_MAC_TEXT. Cleared here so the next scan starts a new entry and
					// schedules its own delayed HTTP_SET_MAC.
					final String mac = macDate;
					macDate = "";
					new Thread(){
						@Override
						public void run() {
							macHttp = getMacHttp();
							int macStatus = macHttp.setMac(mac);
							Message message = new Message();
							// Status 0 also starts getHttpMac so the label shows the MAC read back
							// from the device; statuses -1 to -11 each map to their own message
							// string.
							if(macStatus == 0){
								// 刷新 mac 值
								getHttpMac();
								message.obj = context.getResources().getString(R.string.first_mac_status_success);
							}else if(macStatus == -1){
								message.obj = context.getResources().getString(R.string.first_mac_status_fail);
							}else if(macStatus == -2){
								message.obj = context.getResources().getString(R.string.first_mac_status_set_key_fail);
							}else if(macStatus == -3){
								message.obj = context.getResources().getString(R.string.first_mac_status_check_key_fail);
							}else if(macStatus == -4){
								message.obj = context.getResources().getString(R.string.first_mac_status_invalid_mac);
							}else if(macStatus == -5){
								message.obj = context.getResources().getString(R.string.first_mac_status_mac_exceed);
							}else if(macStatus == -6){
								message.obj = context.getResources().getString(R.string.first_mac_status_key_exist);
							}else if(macStatus == -7){
								message.obj = context.getResources().getString(R.string.first_mac_status_set_flash_fail);
							}else if(macStatus == -8){
								message.obj = context.getResources().getString(R.string.first_mac_status_set_mac_fail);
							}else if(macStatus == -9){
								message.obj = context.getResources().getString(R.string.first_mac_status_get_mac_fail);
							}else if(macStatus == -10){
								message.obj = context.getResources().getString(R.string.first_mac_status_check_mac_fail);
							}else if(macStatus == -11){
								message.obj = context.getResources().getString(R.string.first_mac_status_mac_exist);
							}
							message.what = UP_MAC_TEXT;
							mHandler.sendMessage(message);
						};
					}.start();
				}
				break;
			case CLEAR_CLICK_COUNT:
				// arg1 holds the key value that scheduled the reset, so only that key's counter is
				// cleared.
				if(msg.arg1 == 100){
					clickCount100 = 0;
				}else if(msg.arg1 == 119){
					clickCount119 = 0;
				}else if(msg.arg1 == 120){
					clickCount120 = 0;
				}
				break;
			case UP_CLIENT_ID:
				String client = context.getResources().getString(R.string.first_client_ste);
				// The label ends with the customer ID number carried in arg1.
				client = client + msg.arg1;
				firstPanel.setText(client);
				break;
			case PLAY_CHANNEL:
				// 播放节目
				AcitivityAssist.getInstance().updataTvList(0, 0);
				AcitivityAssist.getInstance().playMedia(0, 0);
				break;

			case UPDATA_CARD_STATE:
				String strCard = "";
				// Builds one line of the form state; card id; serial from the values the timer
				// last stored in mCardState.
				if(mCardState.getCardState() == 1){
					strCard = strCard + context.getString(R.string.first_card_state_no) + "; ";
				}else {
					strCard = strCard + context.getString(R.string.first_card_state_off) + "; ";
				}
				strCard = strCard + " " + context.getString(R.string.first_card_id) + ":" + mCardState.getCardId() + "; ";
				strCard = strCard + " " + context.getString(R.string.first_card_num) + ":" + mCardState.getSerial();
				firstCardState.setText(strCard);
				break;
			case FACTCTORY_RESET:
				// Closes the progress dialog opened by factoryReset, then restarts the list and
				// playback from the reset state.
				if(waitDialog != null){
					waitDialog.dismiss();
				}
				AcitivityAssist.getInstance().disableSignalRunningCB();
				AcitivityAssist.getInstance().updataTvList(0, 0);
				AcitivityAssist.getInstance().playMedia(0, 0);
				break;
			default:
				break;
			}
		}
		
	};
	
	// 定时检测扫描枪是否连接，并查询卡状态
	private void checkBarcodeReader(){
		// 定时检测
		timerCheck = new MyTimerCheck() {
			@Override
			public void doTimerCheckWork() {
				File file =new File("/dev/hidraw0");
				if(file.exists()){
					isBarcodeReader = true;
					mHandler.sendEmptyMessage(OK_USB_TEXT);
				}else{
					isBarcodeReader = false;
					mHandler.sendEmptyMessage(NO_USB_TEXT);
				}
				
				// 查询卡状态
				if(TunerHttp.getCardState(mCardState) == 0){
					mHandler.sendEmptyMessage(UPDATA_CARD_STATE);
				}
			}
		};
	}

	/**
	 * 获取mac地址
	 */
	private void getHttpMac(){
		// Makes up to 10 attempts and sleeps 2 s after each one, success included, so the label
		// can take about 20 s; if every attempt returns empty, an empty string is shown.
		new Thread(){
			@Override
			public void run() {
				String Mac = "";
				// 重试次数
				int macCon = 0;
				while (Mac.isEmpty() && macCon < 10) {
					macCon ++;
					try {
						macHttp = getMacHttp();
						Mac = macHttp.getMac();
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						Globals.logException(e);
					}
				}
				Message msg = new Message();
				msg.obj = Mac;
				msg.what = UP_MAC_TEXT;
				mHandler.sendMessage(msg);
			};
		}.start();
	}
	
	// Lazily fetches the shared FileUtil instance once and reuses it.
	private FileUtil getFileUtil(){
		if(fileutil == null){
			fileutil = FileUtil.singleInterest(context);
		}
		return fileutil;
	}
	
	// 查询是usb
	private void initCheckUsb(){
		try {
			getFileUtil().getUsbPath(false,new FileUtil.UsbInterface() {
				@Override
				public void onCallback(String path) {
					// 有直接检测出来
					if (path.length() > 0) {
						setUsbState(true);
					}else {
						setUsbState(false);
					}
					testViewImage.requestFocus();
				}
			});
		} catch (FileUtil.UsbInterfaceException e) {
			e.printStackTrace();
		}		
	}
	
	// 动态注册接收者接收 usb  ethernet
	private void receiverNetworkAndUsb()
	{
		// Registers netReceiver and usbReceiver, which must already exist; stratHandle calls
		// newReceiver just before this method.
		mJudgeNetwork = new JudgeNetwork();
		// 网络变换
		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(netReceiver, netFilter);
		
		//注册USB广播
		IntentFilter inFilter = new IntentFilter(
				Intent.ACTION_MEDIA_CHECKING);
		inFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		inFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		inFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		inFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		inFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		// Media broadcasts carry a file: URI, so this scheme is needed for the filter to match
		// them.
		inFilter.addDataScheme("file");
		context.registerReceiver(usbReceiver, inFilter);
		
		// 有线
		if(mJudgeNetwork.contrastMac()){
			String id = UpAppTool.getLocalIdAddress();
			String wifiText = context.getResources().getString(R.string.first_usb_ok);
			wifiText = wifiText + ": " + id;
			firstWired.setText(wifiText);
		}else{
			String wifiText = context.getResources().getString(R.string.first_usb_no);
			firstWired.setText(wifiText);
		}
	}
	
	// Lazily creates one MacHttp, which getHttpMac and the set-MAC thread both use.
	private MacHttp getMacHttp(){
		if(macHttp == null){
			macHttp = new MacHttp();
		}
		return macHttp;
	}
	
	private void newReceiver(){
		usbReceiver = new BroadcastReceiver() {
			// Of the registered media actions, only mounted and eject change the label; all others
			// are ignored.
			String USB_OK = "android.intent.action.MEDIA_MOUNTED";
			String USB_NO = "android.intent.action.MEDIA_EJECT";
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(action.equals(USB_OK)){
					setUsbState(true);
				}else if(action.equals(USB_NO)){
					setUsbState(false);
				}
			}
		};
		
		netReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo etherNetInfo = connectivityManager.getActiveNetworkInfo();
				NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// After startWifi this branch waits for the test connection, reports it, then
				// disconnects; without startWifi the current Wi-Fi link is shown as it is.
				if(isConnectWifi){
					if (wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting()) {
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						int ip = wifiInfo.getIpAddress();

						String wifiId = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
						String wifiSSID = wifiInfo.getSSID();
						String wifiText = context.getResources().getString(R.string.first_mac_status_success);
						wifiText += context.getResources().getString(R.string.first_usb_ok);
						wifiText += wifiSSID;
						wifiText += ": "+ wifiId;
						// 还没有获取到 ip 时不显示
						if(wifiSSID == null || wifiId.equals("0.0.0.0")){
							return;
						}
						connectWifi = true;
						firstWifi.setText(wifiText);
						// The test only proves that a connection can be made, so the link is
						// dropped; connectWifi keeps the failure text below from replacing the
						// result.
						wifiManager.disconnect();
					}else if(!connectWifi){
						String wifiText = context.getResources().getString(R.string.first_usb_ok);
						wifiText += context.getResources().getString(R.string.first_mac_status_fail);
						firstWifi.setText(wifiText);
					}
				}else if(wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting()){
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					int ip = wifiInfo.getIpAddress();

					String wifiId = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
					String wifiSSID = wifiInfo.getSSID();
					String wifiText = context.getResources().getString(R.string.first_mac_status_success);
					wifiText += context.getResources().getString(R.string.first_usb_ok);
					wifiText += wifiSSID;
					wifiText += ": "+ wifiId;
					// 没有获取到 ip 时显示未连接
					if(wifiSSID == null || wifiId.equals("0.0.0.0")){
						firstWifi.setText(context.getResources().getString(R.string.first_usb_no));
						return;
					}
					firstWifi.setText(wifiText);
				}else{
					firstWifi.setText(context.getResources().getString(R.string.first_usb_no));
				}
				
				// The wired label depends on an active network plus the contrastMac check; any
				// missing resource falls back to the not-connected text.
				if(etherNetInfo != null && etherNetInfo.isConnected()){
					// 有线连接
					try {
						if(mJudgeNetwork.contrastMac()){
							String id = UpAppTool.getLocalIdAddress();
							String wifiText = context.getResources().getString(R.string.first_usb_ok);
							wifiText = wifiText + ": " + id;
							firstWired.setText(wifiText);
						}else{
							String wifiText = context.getResources().getString(R.string.first_usb_no);
							firstWired.setText(wifiText);
						}
					} catch (Resources.NotFoundException e) {
						Globals.logException(e);
						String wifiText = context.getResources().getString(R.string.first_usb_no);
						firstWired.setText(wifiText);
					}
				}else{
					String wifiText = context.getResources().getString(R.string.first_usb_no);
					firstWired.setText(wifiText);
				}
				
			}
		};
	}
	
	// 启动更新频道
	private void initUpDataChannel(){
		// Tries to read the channel file up to 5 times with a 2 s sleep after each try, blocking
		// the calling thread. It then saves the channels and posts PLAY_CHANNEL whatever the read
		// result was.
		File file = new File("/data/tiartop_dvb/channel_list.xml");
		if(file.exists()){
			int cot = 0;
			try {
				int ret = -1;
				ReadFile read = new ReadFile(context);
				while (ret == -1 && cot < 5) {
					ret = read.readFileToFirstTest("/data/tiartop_dvb/channel_list.xml");
					cot++;
					Thread.sleep(2000);
				}
				// 保存在 sql 中
				getControl().saveChannel(context);
				// 播放首个视频
				mHandler.sendEmptyMessage(PLAY_CHANNEL);
			} catch (InterruptedException e) {
				Globals.logException(e);
			}
		}
	}
	
	// Plays the channel at index i of list 0.
	private void payeChannel(int i){
		AcitivityAssist.getInstance().playMedia(0, i);
	}
	
	// usb 状态显示
	private void setUsbState(boolean isUsb) {
		if (isUsb) {
			firstUsb.setText(context.getResources().getString(R.string.first_usb_ok));
		}else {
			firstUsb.setText(context.getResources().getString(R.string.first_usb_no));
		}
	}
	
	/**
	 * 输出外接USB输入设备的信息
	 */
	private void getUsbDate()
	{
		try {
			String deviceInfo = "";
            // Reads the kernel input device list and logs it; the trimmed lines are joined with no
            // separator.
            java.lang.Process process = Runtime.getRuntime().exec("cat /proc/bus/input/devices"); 
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null; 
            while((line = in.readLine()) != null){
            	deviceInfo += line.trim();
			}
            
            in.close();
            LogUtils.d("外接USB输入设备的信息：" + deviceInfo);
		} catch (Exception e) {
			Globals.logException(e);
		}
	}
	
	/**
	 * 切换用户id 清台，同一按键 2s 内连按三次生效
	 * @param keyCode 按键扫描码
	 */
	private boolean selectCustomerID(int keyCode){
		// Triple press within 2 s: the first press schedules the counter reset, and the third
		// triggers the action. For example, green, green, green sets ID 119 after clearing the
		// channels. A fourth press does not trigger again, because the count moves past 3 until
		// the reset. Pressing one of the other two keys zeroes their counters.
		switch (keyCode) {
		case CommonKey.KEY_ZERO:
			clickCount120 = 0;
			clickCount119 = 0;
			clickCount100 ++;
			if(clickCount100 == 1){
				Message message = new Message();
				message.arg1 = 100;
				message.what = CLEAR_CLICK_COUNT;
				mHandler.sendMessageDelayed(message, 2000);
			}
			if(clickCount100 == 3){
				// 重置
				factoryReset();
				// 设置 id 
				setCustomerID(100);
			}
			break;
		case CommonKey.KEY_BLUE:
			clickCount100 = 0;
			clickCount119 = 0;
			clickCount120 ++;
			if(clickCount120 == 1){
				Message message = new Message();
				message.arg1 = 120;
				message.what = CLEAR_CLICK_COUNT;
				mHandler.sendMessageDelayed(message, 2000);
			}
			if(clickCount120 == 3){
				clearChannels();
				// 设置 id 
				setCustomerID(120);
			}
			break;
		case CommonKey.KEY_GREEN:
			clickCount100 = 0;
			clickCount120 = 0;
			clickCount119 ++;
			if(clickCount119 == 1){
				Message message = new Message();
				message.arg1 = 119;
				message.what = CLEAR_CLICK_COUNT;
				mHandler.sendMessageDelayed(message, 2000);
			}
			if(clickCount119 == 3){
				clearChannels();
				// 设置 id 
				setCustomerID(119);
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	// Lazily creates the TxtUtil used to write id.txt.
	private TxtUtil singleInstanceTxtUtil(){
		if(txtUtil == null){
			txtUtil = new TxtUtil(context);
		}
		return txtUtil;
	}
	
	// Removes testmode.txt and writes id.txt here, then confirms on a worker thread. The new ID is
	// shown only after a 1 s check finds testmode.txt absent and id.txt holding this ID. It keeps
	// retrying every second until then, unless a newer ID is set.
	private void setCustomerID(final int id) {
		LogUtils.d("setCustomerID->id:" + id);
		lastCustomerId = id;
		deleteTestFile();
		txtUtil = singleInstanceTxtUtil();
		txtUtil.writeFileData("/data/tiartop_dvb/id.txt", id+"");
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					// Loops until testmode.txt is gone and id.txt reads back this ID.
					// deleteTestFile returns false whenever it finds the file, so a present file
					// always costs at least one more 1 s round.
					while (id == lastCustomerId && (!deleteTestFile() || !getClientId(id))) {
						Thread.sleep(1000);
					}
					// The loop ended because a newer ID was set, so this thread posts nothing and
					// the newer thread updates the label.
					if (id != lastCustomerId) {
						return;
					}
					Message message = new Message();
					message.arg1 = id;
					message.what = UP_CLIENT_ID;
					mHandler.sendMessage(message);
				} catch (InterruptedException e) {
					Globals.logException(e);
				}
			};
		}.start();
	}
	
	// 删除 testmode.txt 文件
	private boolean deleteTestFile(){
		// Returns true only when the file is already absent; when it exists, deletion is tried and
		// false is returned whatever delete reports.
		File file = new File("/data/tiartop_dvb/testmode.txt");
		if (file.exists()) {
			file.delete();
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * 自定义 id
	 */
	private boolean getClientId(int id){
		// True only when the first line parses to exactly id; a missing file, an empty file
		// (readLine gives null, and parseInt throws) or non-numeric text all give false.
		boolean isValue = false;
		File fileClientId = new File("/data/tiartop_dvb/id.txt");
		if(fileClientId.exists()){
			try {
				FileReader fileReader = new FileReader(fileClientId);
				BufferedReader bReader = new BufferedReader(fileReader);
				// 比较一次
				int clientId;
				try {
					clientId = Integer.parseInt(bReader.readLine());
				} finally {
					bReader.close();
				}
				if(clientId == id){
					isValue = true;
				}
			} catch (NumberFormatException e) {
				Globals.logException(e);
			} catch (IOException e) {
				Globals.logException(e);
			}
		}
		return isValue;
	}
	
	/**
	 * 输入扫描 Mac 获得值
	 */
	private void scanDate(int key)
	{
		// The first character schedules processing 1 s later, so a scan must end within that
		// second unless Enter arrives first. Codes 7 to 16, 29 to 34 and 69 are the Android key
		// codes for 0 to 9, A to F and minus; all other keys add nothing.
		if (macDate.isEmpty()){
			mHandler.sendEmptyMessageDelayed(HTTP_SET_MAC, 1000);
		}
		
		switch (key)
		{
		case 7:
			macDate += "0";
			break;
		case 8:
			macDate += "1";
			break;
		case 9:
			macDate += "2";
			break;
		case 10:
			macDate += "3";
			break;
		case 11:
			macDate += "4";
			break;
		case 12:
			macDate += "5";
			break;
		case 13:
			macDate += "6";
			break;
		case 14:
			macDate += "7";
			break;
		case 15:
			macDate += "8";
			break;
		case 16:
			macDate += "9";
			break;
		case 29:
			macDate += "A";
			break;
		case 30:
			macDate += "B";
			break;
		case 31:
			macDate += "C";
			break;
		case 32:
			macDate += "D";
			break;
		case 33:
			macDate += "E";
			break;
		case 34:
			macDate += "F";
			break;
		case 69:
			macDate += "-";
			break;
		case KeyEvent.KEYCODE_ENTER:
			// Enter cancels the pending timed message and processes the input at once, so the same
			// input is never handled twice.
			mHandler.removeMessages(HTTP_SET_MAC);
			mHandler.sendEmptyMessage(HTTP_SET_MAC);
			break;
		default:
			break;
		}
		LogUtils.d("输入值 : " + macDate);
	}
	
	// wifi 连接
	private void startWifi(String ssid){
		// Sets isConnectWifi and clears connectWifi so netReceiver reports this attempt. "A" and
		// "B" select two fixed networks; any other value is used as the SSID itself.
		firstWifi.setText(context.getResources().getString(R.string.first_net_connect));
		isConnectWifi = true;
		connectWifi = false;
		WifiConnectManager WCM = new WifiConnectManager(wifiManager);
		if(ssid.equals("A")){
			WCM.connect("Tiartop-2", "WIFI_PASSWORD_A", WifiConnectManager.WifiCipherType.WIFICIPHER_WPA);
		}else if (ssid.equals("B")) {
			WCM.connect("morewifi-T1", "WIFI_PASSWORD_B", WifiConnectManager.WifiCipherType.WIFICIPHER_WPA);
		}else {
			WCM.connect(ssid, "WIFI_PASSWORD_TEST", WifiConnectManager.WifiCipherType.WIFICIPHER_WPA);
		}
	
	}
	
	// Resets stored tuning and playback preferences to defaults: for example frequency 11216,
	// symbol rate 24500, H polarisation, volume 50, ratio 4:3, and empty DVB-T and DVB-C values.
	private void restSharePreferent() {
		MySpf.saveSatelliteId(0, context);
		MySpf.saveLnb1(0, context);
		MySpf.saveLnb2(0, context);
		MySpf.saveLnbPower(0, context);
		// 22KHz
		MySpf.saveKhz(0, context);
		MySpf.saveDiseqc(0, context);
		MySpf.saveFreq(11216, context);
		MySpf.saveSatellieItem(0, context);
		//设置符号率24500
		MySpf.saveSymbol(24500, context);
		//设置极化方式H
		MySpf.savePolar("H", context);
		MySpf.saveBeforeItem(0, 0, context);
		MySpf.saveBeforeItem(1, 0, context);
		MySpf.saveBeforeItem(2, 0, context);
		MySpf.saveBeforeItem(3, 0, context);
		
		MySpf.saveVolum(50, context);
		MySpf.saveOrderType(0, context);
		MySpf.saveSwitcDelay(0, context);
		MySpf.saveTsDelay(0, context);

		MySpf.saveChannelsItem(0, context);
		// DVBT
		MySpf.saveFilterModeDVBT("8", context);
		MySpf.saveFreqDVBT("", context);
		// DVBC
		MySpf.saveFilterModeDVBC("", context);
		MySpf.saveSymbolDVBC("", context);
		MySpf.saveFreqDVBC("", context);
		// 最后搜索的卫星名字
		MySpf.saveNewSatName("", context);// Satellite Name
		MySpf.saveSatellieteName("W_thor_5", context);
		// 保存屏幕比例 4:3
		MySpf.saveWindowRatio("4:3", context);
		
		// 存储当前回放信息
		MySpf.saveChannelPresetName("", context);
		MySpf.saveStreaming("", context);
		
		MySpf.saveThirddelay("", context);
	}
	
	// Loads the default satellites into SatelliteList and writes them to the satellite table; on
	// an IOException the table is left as it was.
	private void getSatelLiteXml(){
		try {
			// 卫星
			DefaultFreg.getDefaultSatellites(context);
			getSatelliteDB().saveSatellite(SatelliteList.getList());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Stops playback before deleting data, so nothing keeps playing from channels that are about
	// to be removed. It then zeroes all five play-info slots, empties the EPG, the channels and
	// the favourites, and shows an empty channel bar.
	private void clearChannels(){
		// 1. 停止播放
		getControl().stopTV();
		// 2. 状态盒清空播放信息
		getControl().clear();
		// 3. 清空播放信息
		Constant.playInfos[0] = 0;
		Constant.playInfos[1] = 0;
		Constant.playInfos[2] = 0;
		Constant.playInfos[3] = 0;
		Constant.playInfos[4] = 0;
		
		// 4. 清空 EPG、频道数据和收藏列表
		getEpgDB().deleteAllEpg();
		getChannelDB().removeAll();

		Globals.favorList.clear();
		// 5. 更新显示
		// 6. 播放无响应信号
		AcitivityAssist.getInstance().updataTvList(0, 0);
		AcitivityAssist.getInstance().showChannelBar(0, new Channel());
	}
	
	/**
	 * 恢复出厂设置
	 */
	private final void factoryReset(){
		waitDialog = ProgressDialog.show(context, "", context.getString(R.string.inloading));
		new Thread(){
			public void run() {
				// 1. 停止播放
				getControl().stopTV();
				// 2. 状态盒清空播放信息
				getControl().clear();
				// 3. 清空 所有全局变量
				Globals.channelsList.clear();
				Globals.schedules.clear();
				
				// 3. 清空播放信息
				Constant.playInfos[0] = 0;
				Constant.playInfos[1] = 0;
				Constant.playInfos[2] = 0;
				Constant.playInfos[3] = 0;
				Constant.playInfos[4] = 0;
				
				// channel
				Globals.freqListDBVC.clear();
				Globals.freqListDBVT.clear();
				SatelliteList.clear();
				Globals.favorList.clear();
				Globals.subtitleList.clear();
				Globals.audioInfoList.clear();

				// 4. 清空 Sql
				getChannelDB().removeAll();
				getSatelliteDB().removeAllSatellite();
				getSatelliteDB().removeAllFreq();
				getEpgDB().deleteAllEpg();
				getFaverDB().clearFavList(null);
				getFaverDB().addInitFav(Globals.favorList);

				// 5. 最后搜索值赋0
				restSharePreferent();
				// 6. 加载默认卫星
				getSatelLiteXml();
				// 7. 加载默认 dtmb dvbc dvbt 频点
				try {
					ArrayList<FreqInfo> dFreqs = new ArrayList<FreqInfo>();
					DefaultFreg.getDefaultFreqDtmb(dFreqs, context);
					ArrayList<FreqInfo> cFreqs = new ArrayList<FreqInfo>();
					DefaultFreg.getDefaultFreqDvbc(cFreqs, context);
					ArrayList<FreqInfo> tFreqs = new ArrayList<FreqInfo>();
					DefaultFreg.getDefaultFreqDvbt(tFreqs, context);
				} catch (XmlPullParserException e1) {
					Globals.logException(e1);
				} catch (IOException e1) {
					Globals.logException(e1);
				}
				mHandler.sendEmptyMessage(FACTCTORY_RESET);
			};
		}.start();
	}

	@Override
	public void initModule(View view) {
		// Binds the widgets; key events reach this view through testViewImage's listener, which is
		// why the other methods hand focus back to it.
		firstUsb = (TextView) view.findViewById(R.id.firstUsb);
		firstOverscan = (TextView) view.findViewById(R.id.firstOverscan);
		firstWired = (TextView) view.findViewById(R.id.firstWired);
		firstWifi = (TextView) view.findViewById(R.id.firstWifi);
		firstCheck = (TextView) view.findViewById(R.id.firstCheck);
		firstMac = (TextView) view.findViewById(R.id.firstMac);
		firstPanel = (TextView) view.findViewById(R.id.firstPanel);
		firstCardState = (TextView) view.findViewById(R.id.firstCardState);
		
		testViewImage = (ImageView) view.findViewById(R.id.testViewImage);
		testViewImage.setOnKeyListener(this);
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// 检测存在key
		if(TunerHttp.checkkeyTuner() == 0){
			firstCheck.setText("有");
		}else{
			firstCheck.setText("无");
		}
	}
	
	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		// Passes TEST_VIEW so the parent knows which view is starting.
		super.startRun(intent, inter, TEST_VIEW);
	}

	@Override
	public void stratThread(Intent intent) {
		// Publishes mHandler and the UI type before initUpDataChannel posts PLAY_CHANNEL to it.
		Globals.setHandler(mHandler);
		Globals.setUiType(TEST_VIEW);
		// 启用 wifi
		if(!wifiManager.isWifiEnabled()){
			wifiManager.setWifiEnabled(true);
		}
		
		initUpDataChannel();
	}

	@Override
	public void stratHandle(Intent intent, View view) {
		checkBarcodeReader();
		// The timer fires every 2000 ms once started; checkBarcodeReader must have created it
		// first.
		timerCheck.start(2000);
		// 广播接收者-响应 USB
		newReceiver();
		receiverNetworkAndUsb();
		initCheckUsb();
		getHttpMac();
		testViewImage.requestFocus();
	}

	@Override
	public void finishThread() {
		
	}

	@Override
	public void finishHandle() {
		
	}

	@Override
	public boolean keyAll(int keyCode, KeyEvent event) {
		boolean isTrue = false;
		// A key is consumed only while the scanner node exists; otherwise false is returned and
		// the key is not consumed here.
		if(isBarcodeReader){
			isTrue = true;
			scanDate(keyCode);
		}
		
		return isTrue;
	}

	@Override
	public boolean keyMenu(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyExit(KeyEvent event) {
		// Null checks cover an exit before stratHandle has created the timer and the receivers.
		if(timerCheck != null) timerCheck.exit();
		if(usbReceiver != null) context.unregisterReceiver(usbReceiver);
		if(netReceiver != null) context.unregisterReceiver(netReceiver);
		onRecall(null);
		return true;
	}



	@Override
	public boolean keyOk(KeyEvent event) {
		// The panel line echoes each remote key so a tester can confirm that the key works.
		firstPanel.setText("OK");
		return true;
	}

	@Override
	public boolean keyUp(KeyEvent event) {
		firstPanel.setText("CH+");
		return true;
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		firstPanel.setText("CH-");
		return true;
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		firstPanel.setText("VOL-");
		return true;
	}

	@Override
	public boolean keyRight(KeyEvent event) {
		firstPanel.setText("VOL+");
		return true;
	}

	@Override
	public boolean keyRed(KeyEvent event) {
		// Logs the connected input devices; nothing is shown on screen.
		getUsbDate();
		return true;
	}

	@Override
	public boolean keyGreen(KeyEvent event) {
		// Passes the scan code, which selectCustomerID matches against the CommonKey constants.
		selectCustomerID(event.getScanCode());
		return true;
	}
	@Override
	public boolean keyYellow(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyBlue(KeyEvent event) {
		selectCustomerID(event.getScanCode());
		return true;
	}
	
	@Override
	public boolean keyNumber(int num,KeyEvent event) {
		// Keys 1 to 6 play channel indexes 0 to 5, keys 7 to 9 join test networks, and key 0
		// counts toward the triple-press reset.
		if(num>0&&num<7){
			payeChannel(num-1);
		}else if(num==7){
			startWifi("WIFI_TEST7");
		}else if(num==8){
			startWifi("WIFI_TEST8");
		}else if(num==9){
			startWifi("WIFI_TEST9");
		}else if(num==0){
			selectCustomerID(event.getScanCode());
		}
		return true;
	}

	@Override
	public boolean keyF10(KeyEvent event) {
		firstPanel.setText("POWER");
		return true;
	}

	@Override
	public boolean keyInfo(KeyEvent event) {
		// The info key joins fixed network "A".
		startWifi("A");
		return true;
	}

}
