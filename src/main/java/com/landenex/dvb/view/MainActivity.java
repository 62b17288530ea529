/*
 * Runs the main TV screen. On creation it shows a boot image and polls the tuner on a background
 * thread, which also loads satellite and default frequency data; the playHandler then builds the
 * menus, starts the EPG reminder timer and checks the tuner key. Remote-control scan codes reach
 * onKeyDown. There they drive teletext commands while teletext is open, channel, volume, subtitle,
 * list and PVR actions on the home or bar view, or are forwarded to Globals for any other view.
 * Background threads post what-codes to the weak-referenced MediaHandler, which updates the hint
 * texts and restarts a shared countdown that hides them about 8 seconds later. Recording goes
 * through the PvrStateManager singleton with callbacks, and releaseResource tears everything down
 * and ends by killing the process.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tiartop.Dvbcore;
import com.tiartop.weather.WeatherAidl;
import com.landenex.dvb.R;
import com.landenex.dvb.common.ChannelControl;
import com.landenex.dvb.common.ChargeType;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.PvrStateManager;
import com.landenex.dvb.common.PvrStateManager.PvrDialogInterface;
import com.landenex.dvb.common.PvrStateManager.PvrInterface;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.common.ScanMode;
import com.landenex.dvb.db.EpgDB;
import com.landenex.dvb.db.SatelliteDB;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.EpgSchedule;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.PvrStatusInfo;
import com.landenex.dvb.http.AccountHttp;
import com.landenex.dvb.http.MyHttpUtil;
import com.landenex.dvb.http.ProgramHttp;
import com.landenex.dvb.http.TunerHttp;
import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.DefaultFreg;
import com.landenex.dvb.util.FileUtil;
import com.landenex.dvb.util.FileUtil.UsbInterface;
import com.landenex.dvb.util.FileUtil.UsbInterfaceException;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.MyToast;
import com.landenex.dvb.viewUtil.SatelliteDialog;
import com.landenex.dvb.viewUtil.TtDialog;
import com.landenex.dvb.viewUtil.TtDialog.Builder;
import com.landenex.dvb.viewUtil.TtDialog.OnClickListener;
import com.landenex.dvb.viewUtil.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Also implements RecordIntent: getClassName, CallBack and getView at the end of the class.
 * CallBack restarts the EPG reminder timer that keyEpg cancels.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class MainActivity extends Activity implements RecordIntent {
	// Message what-codes dispatched by MediaHandler.handleMessage. Because they are cases of one
	// switch, each must differ from the others and from the two literal PVR codes handled there.
	private static final int UP_BROADCAST_BG = 655637;
	private static final int CHAECK_UPDATE = 655636;
	private static final int COUNT_DOWN_START = 655617;
	private static final int COUNT_DOWN_END = 655625;
	private static final int SHOW_LIKE_LIST = 655635;
	private static final int SHOW_TUNER_KEY = 655632;
	private static final int SHOW_RESET_CAM = 655634;
	private static final int SHOW_NO_SIGNAL = 655633;
	// Posted by MyTask when a due schedule is marked as a recording; its bundle carries name, item
	// and duration.
	private static final int SHOW_PVR_DIALOG = 10489904;
	// Posted by MyTask when a due schedule is a plain reminder; its bundle carries name and item.
	private static final int SHOW_EPG_DIALOG = 655619;
	// Posted once tuner polling ends; its handler runs initMenu, getEpgToDb and initFirstTest on
	// the main thread.
	private static final int INIT_VIEW_DATA = 655621;
	
	// Holds -1 until keyAudio first seeds it from the playing channel's stored track. After that
	// keyAudio keeps cycling from this field's own value.
	private int nVocalTract = -1;

	private ImageView trackImView;
	private TextView channelNumber;
	private TextView noSignalText;
	private ChannelInfo nChannelInfoView;
	private MeunEpg mEPG;
	private MeunMain mMeunMain;

	//开机图控件
	private ImageView loadImView;
	private RelativeLayout mainRelative;
	private AudioManager mAudioManager;
	// pvrDurationText shows the recording time as hh:mm:ss. windowRatioText shows the newly chosen
	// picture ratio until COUNT_DOWN_END hides it.
	private TextView pvrDurationText,windowRatioText;
	// Created lazily on the timer thread by MyTask and reused for both logging and parsing
	// schedule start times.
	private SimpleDateFormat epgSdf = null;
	// epgTimer and epgTask are created together in startEpgsTask and cleared together in
	// cancelTask; both null means no reminder checks are running.
	private Timer epgTimer;
	private EpgDB epgDb;
	private MyTask epgTask;
	private FileUtil fileutil;
	// One runnable shared by every countDownTime call, so repeated hints extend a single countdown
	// instead of starting parallel ones.
	private CountDownRun countDownRun;
	// Stays true until COUNT_DOWN_START or test mode clears it. While it is true, onKeyDown
	// consumes every key without acting, even after initMenu has hidden the boot image.
	private boolean isLoading = true;
	// Holds the hardware scan code of the last key, not the Android keyCode; all key branches
	// compare against it.
	private int eventKey;//当前按键值

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initTuner, because the tuner thread ends by posting
		// INIT_VIEW_DATA, and that handler uses the views found in initView.
		super.onCreate(savedInstanceState);
		//设置窗口不弹出键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.main);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		initView();
		initTuner();
		getFileUtil();
		// 绑定天气服务
		installWeather();

	}

	// 绑定天气服务
	private void installWeather() {
		// Binds the weather service by an implicit action. The binder reaches myAidlService only
		// later, through onServiceConnected.
		Intent intent = new Intent();
		intent.setAction("com.tiartop.weather.AidlWeatherService");
		bindService(intent, connection, BIND_AUTO_CREATE);
	}

	// Static so that other classes can reach the weather service. It stays null until the first
	// connection, and onServiceDisconnected leaves it unchanged.
	public static WeatherAidl myAidlService = null;
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myAidlService = WeatherAidl.Stub.asInterface(service);

		}
	};

	private void initView() {
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
		loadImView = (ImageView) findViewById(R.id.mainLoadImageView);
		trackImView = (ImageView) findViewById(R.id.trackImageView);
		noSignalText = (TextView) findViewById(R.id.mainMiddleHint);
		channelNumber = (TextView) findViewById(R.id.channelNumber);
		pvrDurationText = (TextView) findViewById(R.id.pvrStatusTextView);
		windowRatioText = (TextView) findViewById(R.id.windowRatioTextView);
		// Registers mainRelative as the container for ParentView.HOME_VIEW before anything
		// switches views.
		ParentView.setViewGroup(mainRelative, ParentView.HOME_VIEW);

		// The boot image is taken from a file on the data partition if present, otherwise from the
		// bundled asset, and is downsampled toward the screen size in pixels.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Bitmap bitmap = null;
		File filePic = new File("/data/tiartop_dvb/firstImage.png");
		if (filePic.exists()) {
			bitmap = getBitmapFromUrl("/data/tiartop_dvb/firstImage.png",
					dm.widthPixels, dm.heightPixels);
		} else {
			try {
				InputStream inStream = getResources().getAssets()
						.open("firstImage.png");
				bitmap = getBitmapFromAssets(inStream, dm.widthPixels,
						dm.heightPixels);
				inStream.close();
			} catch (IOException e1) {
				Globals.logException(e1);
			}
		}

		Resources res = this.getResources();
		Drawable drawible = new BitmapDrawable(res, bitmap);
		loadImView.setBackgroundDrawable(drawible);
	}

	// Runs off the main thread because both the tuner query and the database work below block.
	private void initTuner() {
		//初始化Tuner数据
		Thread startTunerThread = new Thread() {

			public void run() {
				try {
					int tuner = -1;
					int second = 0;
					// Calls getTunerList once per second until it returns 0, for at most 30 calls.
					// Even a 0 result is followed by one more sleep, so a success on the third
					// call exits after about 3 seconds.
					while (tuner != 0) {
						if (second >= 30 || tuner == 0) {
							break;
						}
						tuner = TunerHttp.getTunerList(Globals.tunerInfos);
						LogUtils.d("initTuner->tuner : " + tuner);
						Thread.sleep(1000);
						second++;
					}
					// Runs whether or not the tuner ever answered 0; only an interrupt skips it
					// and the INIT_VIEW_DATA post.
					initDbData(MainActivity.this);
					playHandler.sendEmptyMessage(INIT_VIEW_DATA);
				} catch (InterruptedException e) {
					Globals.logException(e);
				}
			}
		};
		startTunerThread.start();
	}

	// Runs on the main thread from INIT_VIEW_DATA. It hands the hint views and playHandler to
	// AcitivityAssist and registers the USB receiver. It does not clear isLoading, so keys stay
	// blocked until COUNT_DOWN_START.
	private void initMenu() {
		Globals.setMainRelative(mainRelative);
		loadImView.setVisibility(View.GONE);
		getAcitivityAssist().initData(trackImView,noSignalText,channelNumber,playHandler);
		receiverUsb();
	}

	// The presence of a marker file switches to test mode. Test mode ends loading at once and
	// opens TestView, skipping the tuner key check.
	private void initFirstTest() {
		File file = new File("/data/tiartop_dvb/testmode.txt");
		if (file.exists()) {
			if (isLoading) {
				isLoading = false;
				loadImView.setVisibility(View.GONE);
			}
			TestView testView = new TestView(this);
			testView.startRun(null, this);
		} else {
			// 获取设置里的CA的验证结果
			Runnable checkTunerKey = new Runnable() {
				public void run() {
					try {
						int keyStatus = -1;
						int second = 0;
						// Sleeps 2 seconds before each checkkeyTuner call, for at most 5 calls,
						// stopping at the first 0. A key that checks out on the second call
						// finishes after about 4 seconds and posts nothing.
						while (keyStatus != 0) {
							if (second >= 5 || keyStatus == 0)
								break;
							Thread.sleep(2000);
							keyStatus = TunerHttp.checkkeyTuner();
							second++;
						}

						// A result of -1000 posts arg1 1, which MediaHandler shows as
						// tuner_key_no_succeed. Any other non-zero result posts arg1 0, shown as
						// tuner_key_error. A zero result posts no hint.
						if (keyStatus == -1000) {
							Message msg = new Message();
							msg.arg1 = 0x1;
							msg.what = SHOW_TUNER_KEY;
							playHandler.sendMessage(msg);
						} else if (keyStatus != 0) {
							Message msg = new Message();
							msg.arg1 = 0x0;
							msg.what = SHOW_TUNER_KEY;
							playHandler.sendMessage(msg);
						}
						// 保存验证结果
						MySpf.saveCaSetting(keyStatus, MainActivity.this);

						// The current locale string, for example "en_US", is sent to the tuner
						// after the key result is saved.
						Configuration configuration = MainActivity.this
								.getResources().getConfiguration();
						String forlang = configuration.locale.toString();
						TunerHttp.setLanguage(forlang);
						
					} catch (InterruptedException e) {
						Globals.logException(e);
					}
				}
			};
			new Thread(checkTunerKey).start();
		}
	}
	
	/**
	 * @Title: getEpgToDb
	 * @Description: 启动EPG预约检查任务，并从本地数据库读取EPG预约信息
	 * @return void
	 */
	private void getEpgToDb() {
		// The timer starts before the schedules are loaded; until the load finishes, MyTask skips
		// its checks if Globals.schedules is empty.
		startEpgsTask();
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				try {
					epgDb = EpgDB.singleInstance(MainActivity.this);
					epgDb.getEpgInfoAll(Globals.schedules);
					//倒计时开始
					playHandler.sendEmptyMessage(COUNT_DOWN_START);
					Thread.sleep(4000);
					playHandler.sendEmptyMessage(CHAECK_UPDATE);

				} catch (InterruptedException e) {
					Globals.logException(e);
				} catch (Exception e) {
					Globals.logException(e);
				}
			}
		};
		new Thread(run).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every branch below uses the scan code, so CommonKey constants must be scan codes rather
		// than KeyEvent key codes.
		boolean actionState = false;
		eventKey = event.getScanCode();
		LogUtils.d("onKeyDown-> Key : " + eventKey);
		if (isLoading) {
			return true;
		}
		// While teletext is open, every key goes to the teletext service. Scan codes 158 and 1
		// close it before the switch runs. Keys not listed return false, so the framework handles
		// them.
		if (isTXT) {
			LogUtils.d("ssssss");
			if (eventKey == 158 || eventKey == 1) {
				exitTTX();
			}

			switch (eventKey) {

			// Each mapped key sets a one-character command in u8Cmd, for example KEY_UP sends "a"
			// and KEY_OK sends "i", and sendTTX appends it to the request.
			case CommonKey.KEY_ONE:
				u8Cmd = "1";
				sendTTX();
				actionState = true;
				break;

			case CommonKey.KEY_TWO:
				u8Cmd = "2";
				sendTTX();
				actionState = true;
				break;

			case CommonKey.KEY_THREE:
				u8Cmd = "3";
				sendTTX();
				actionState = true;
				break;

			case CommonKey.KEY_FOUR:
				u8Cmd = "4";
				sendTTX();
				actionState = true;
				break;

			case CommonKey.KEY_FIVE:
				u8Cmd = "5";
				sendTTX();
				actionState = true;
				break;

			case CommonKey.KEY_SIX:
				u8Cmd = "6";
				sendTTX();
				actionState = true;
				break;

			case CommonKey.KEY_SEVEN:
				u8Cmd = "7";
				sendTTX();
				actionState = true;
				break;

			case CommonKey.KEY_EIGHT:
				u8Cmd = "8";
				sendTTX();
				actionState = true;
				break;
			case CommonKey.KEY_NINE:
				u8Cmd = "9";
				sendTTX();
				actionState = true;
				break;
			case CommonKey.KEY_ZERO:
				u8Cmd = "0";
				sendTTX();
				actionState = true;
				break;
			case CommonKey.KEY_PLAYPAUSE:
				u8Cmd = "o";
				sendTTX();
				actionState = true;
				break;
			case CommonKey.KEY_PGUP:
				u8Cmd = "w";
				sendTTX();
				actionState = true;
				break;
			case CommonKey.KEY_UP:
				u8Cmd = "a";
				sendTTX();
				actionState = true;
				break;
			case CommonKey.KEY_DOWN:
				u8Cmd = "d";
				sendTTX();
				actionState = true;
				break;
			case CommonKey.KEY_PGDN:
				u8Cmd = "s";
				sendTTX();
				actionState = true;
				break;
			case CommonKey.KEY_LEFT:
				u8Cmd = "z";
				sendTTX();
				actionState = true;
				break;
			case CommonKey.KEY_RIGHT:
				u8Cmd = "x";
				sendTTX();
				actionState = true;
				break;

			case CommonKey.KEY_RED:
				u8Cmd = "c";
				sendTTX();
				actionState = true;
				break;
			case CommonKey.KEY_GREEN:
				u8Cmd = "v";
				sendTTX();
				actionState = true;
				break;
			case CommonKey.KEY_YELLOW:
				u8Cmd = "b";
				sendTTX();
				actionState = true;
				break;

			case CommonKey.KEY_BLUE:
				u8Cmd = "n";
				sendTTX();
				actionState = true;
				break;

			case CommonKey.KEY_OK:
				u8Cmd = "i";
				sendTTX();
				actionState = true;
				break;

			case CommonKey.KEY_EXIT:
			case CommonKey.KEY_ESC:
				exitTTX();
				actionState = true;
				break;

			// Consumed with no action, so returning true keeps them from the framework while
			// teletext is shown.
			case CommonKey.KEY_RECALL:
			case CommonKey.KEY_MENU:
				actionState = true;
				break;

			default:
				break;
			}
			return actionState;
		} else if (Globals.getCurrentView() == ParentView.HOME_VIEW
				|| Globals.getCurrentView() == ParentView.BAR_VIEW) {
			// Scan codes 2 to 10 call keyPlayMedia with 1 to 9, and 11 calls it with 0; for
			// example, scan code 5 passes 4. channelNumber is made visible so the entered number
			// shows.
			if (eventKey > 1 && eventKey < 12) {
				if (eventKey > 1 && eventKey < 11) {
					channelNumber.setVisibility(View.VISIBLE);
					getAcitivityAssist().keyPlayMedia(eventKey - 1);
				} else if (eventKey == 11) {
					channelNumber.setVisibility(View.VISIBLE);
					getAcitivityAssist().keyPlayMedia(0);
				}
				return true;
			}
			switch (eventKey) {

			case CommonKey.KEY_UP:// 上
				keyUp();
				break;

			case CommonKey.KEY_DOWN:// 下
				keyDown();
				break;
			case CommonKey.KEY_LEFT:// 左
				keyLeft();
				break;
			case CommonKey.KEY_RIGHT:// 右
				keyRight();
				break;

			case CommonKey.KEY_OK:// 确定
				keyOk();
				break;
			// All three menu keys close subtitles before the main menu opens over the video.
			case CommonKey.KEY_MENU_WIN:
			case CommonKey.KEY_MENU_OTHER:
			case CommonKey.KEY_MENU://main menu
				ProgramHttp.closeSubTitle();
				getMeunMain().startRun(null, this);
				break;

			case CommonKey.KEY_EXIT_OTHER:
			case CommonKey.KEY_ESC:
			case CommonKey.KEY_EXIT:// 退出
				return keyExit();

			// Consumed without action so the framework does not act on them.
			case CommonKey.KEY_GREEN:
			case CommonKey.KEY_YELLOW:
				break;

			// Stops only when the playing channel itself is recording; other recordings keep
			// running.
			case CommonKey.KEY_STOP:// 停止录制
				if (isPvr()) {
					stopPvr(Globals.channelsList.get(Constant.playInfos[0]).get(Constant.playInfos[1]));
				}
				break;

			case CommonKey.KEY_TEXT:// 图文电视
				gotoTTX();
				break;

			case CommonKey.KEY_INFO:
				keyInfo();
				break;

			case CommonKey.KEY_SUBTITLE:
				keySubtitle();
				break;

			case CommonKey.KEY_LANGUAGE:
				keyLanguage();
				break;
			case CommonKey.KEY_RADIO:
				keyRadio();
				break;
			case CommonKey.KEY_EPG:
				keyEpg();
				break;
			case CommonKey.KEY_PVR:
				// PVR
				keyPvr();
				break;
			case CommonKey.KEY_FN:
				intoSatellite();
				break;
			case CommonKey.KEY_RECALL:// 回看
				keyRecall();
				break;
			case CommonKey.KEY_RED:// 红色键
				keyRed();
				break;
			case CommonKey.KEY_AUDIO:
				keyAudio();
				break;
			case CommonKey.KEY_PIXEL:
				keyPixel();
				break;
			case CommonKey.KEY_LIKE:// 喜好列表
				getAcitivityAssist().showView(null);
				getAcitivityAssist().showLikeListView();
				break;
			// Resets the account through AccountHttp and then shows the reset_cam hint, which the
			// countdown hides later.
			case CommonKey.KEY_BLUE:// 重置CAM
				accHttp = getAccountHttp();
				accHttp.resetAccount();
				playHandler.sendEmptyMessage(SHOW_RESET_CAM);
				break;
			// Returning false passes unhandled keys to the framework's default handling.
			default:
				LogUtils.d("default");
				return false;
			}
			return true;
		} else {
			// For any other view, the raw scan code is forwarded to Globals as a message what, and
			// the key is consumed.
			Globals.sendEmptyMessage(eventKey);
		}
		return true;
	}

	// Starts teletext for the playing channel. It needs a non-null demod status and a valid list
	// and item in Constant.playInfos; an out-of-range index shows a failure toast instead.
	private void gotoTTX() {

		if (getAcitivityAssist().getmDemodStatus() == null) {
			return;
		}

		String ttx_url = "http://127.0.0.1:9100/request?cmd=ttx&option=start";

		StringBuilder sBuilder = new StringBuilder(ttx_url);
		Channel myChannel;
		if (Globals.channelsList.size() <= Constant.playInfos[0]) {
			MyToast toast = new MyToast(this);
			toast.setText(R.string.oprate_Fail);
			toast.setDuration(10000);
			toast.show();
			return;
		}
		if (Globals.channelsList.get(Constant.playInfos[0]).size() <= Constant.playInfos[1]) {
			MyToast toast = new MyToast(this);
			toast.setText(R.string.oprate_Fail);
			toast.setDuration(10000);
			toast.show();
			return;
		}

		myChannel = Globals.channelsList.get(Constant.playInfos[0]).get(Constant.playInfos[1]);
		int ttxPid = myChannel.getTtx_pid();
		String ttx_lang = myChannel.getTtx_lang();
		String ttx_mag = myChannel.getTtx_mag();
		String ttx_page = myChannel.getTtx_page();
		String ttx_type = myChannel.getTtx_type();
		// A teletext pid of 0 or 8191 sets the no_ttx text and sends no request.
		if (ttxPid == 0 || ttxPid == 8191) {
			noSignalText.setText(R.string.no_ttx);
			return;
		}
		// The query carries pid, type, magazine and page, and adds the language only when it is
		// non-empty. For example, pid 100 with an empty language yields four extra parameters.
		sBuilder.append("&ttx_pid=").append(ttxPid).append("&ttx_type=")
				.append(ttx_type).append("&ttx_mag=").append(ttx_mag)
				.append("&ttx_page=").append(ttx_page);
		if (!ttx_lang.equals("")) {
			sBuilder.append("&ttx_lang=").append(ttx_lang);
		}
		LogUtils.d("sBuilder---->" + sBuilder.toString());
		String string = MyHttpUtil.request(sBuilder.toString());
		LogUtils.d("string--->" + string);
		// Any response containing "failed" counts as failure; otherwise isTXT switches onKeyDown
		// into teletext routing.
		if (string.contains("failed")) {
			MyToast toast = new MyToast(this);
			toast.setText(R.string.oprate_Fail);
			toast.setDuration(10000);
			toast.show();
		} else {
			LogUtils.d("打开TTX成功");
			isTXT = true;
		}

	}

	// isTXT is set only by a start request that did not fail and cleared only by a stop request
	// that did not fail, so a failed stop keeps keys routed to teletext.
	private boolean isTXT = false;
	// Written by onKeyDown immediately before sendTTX reads it; it always holds the last teletext
	// key command.
	private String u8Cmd = "";

	private void exitTTX() {
		String ttx_url = "http://127.0.0.1:9100/request?cmd=ttx&option=stop";
		String string = MyHttpUtil.request(ttx_url);
		LogUtils.d("string--->" + string);
		if (string.contains("failed")) {
			LogUtils.d("关闭TTX失败");
		} else {
			LogUtils.d("关闭TTX成功");
			isTXT = false;
		}
	}

	// Sends u8Cmd as the key parameter; a response containing "failed" shows the oprate_Fail
	// toast, and teletext stays open.
	private void sendTTX() {
		String ttx_send_key = "http://127.0.0.1:9100/request?cmd=ttx&option=key&key=";

		String string = MyHttpUtil.request(ttx_send_key + u8Cmd);

		LogUtils.d("string--->" + string);
		if (string.contains("failed")) {
			MyToast toast = new MyToast(this);
			toast.setText(R.string.oprate_Fail);
			toast.setDuration(10000);
			toast.show();
		}
	}

	// Created lazily by getAccountHttp and kept for reuse by later blue-key presses.
	private AccountHttp accHttp;

	// 获取工具实例
	private AccountHttp getAccountHttp() {
		if (accHttp == null) {
			accHttp = new AccountHttp();
		}
		return accHttp;
	}

	private boolean keyOk() {
		// A visible, non-empty channelNumber means a number is being typed, so OK confirms it:
		// signal checks restart with a count of 3 and the countdown restarts. Otherwise OK opens
		// the channel list.
		if ((channelNumber.getVisibility() == View.VISIBLE)
				&& (channelNumber.getText().toString() != null)
				&& !(channelNumber.getText().toString().isEmpty())) {
			getAcitivityAssist().setCheckSinalCount(3);
			getAcitivityAssist().setThreadRuns(true);
			countDownTime();
		} else {
			getAcitivityAssist().setCheckSinalCount(3);
			getAcitivityAssist().showView(null);
			getAcitivityAssist().showListView();
		}
		return true;
	}

	
	/**
	 * @Title: keyExit
	 * @Description: 按退出按键，退出电视。 
	 * @return boolean
	 */
	private boolean keyExit() {
		// Clears a typed number first. Then exactly one action runs, in this priority: hide the
		// subtitle panel, stop a running recording on the current channel, hide the channel bar,
		// or ask to exit the app.
		if ((channelNumber.getVisibility() == View.VISIBLE)
				&& (channelNumber.getText().toString() != null)
				&& !(channelNumber.getText().toString().isEmpty())) {
			getAcitivityAssist().inputNumbleClear();
		}

		if (Globals.getCurrentView() == ParentView.HOME_VIEW || Globals.getCurrentView() == ParentView.BAR_VIEW) {
			if (getAcitivityAssist().isShowSubLayout()) {
				// 隐藏右侧字幕视图
				getAcitivityAssist().hideSubLayout();
			}else if(isPvr()){
				//PVR录制中
				stopPvr(Globals.channelsList.get(Constant.playInfos[0]).get(Constant.playInfos[1]));
			}else if (getAcitivityAssist().isShowChannelBar()) {
				getAcitivityAssist().hideChannelBar();
			}else {
				exitAppDialog();
			}
			// The no-signal hint is hidden on every exit press that reaches this point, whichever
			// action ran above.
			if (getAcitivityAssist().isShowNoSignal()) {
				noSignalText.setVisibility(View.GONE);
			}
		}
		// Always true, so the exit key never finishes the activity through default handling.
		return true;
	}

	private boolean keyUp() {
		// When the subtitle panel is open, up only moves its selection and leaves the channel
		// unchanged.
		if (!getAcitivityAssist().isShowSubLayout()) {
			// With recordings active, the channel that up would play is computed first so
			// stopAllPvr can judge it, and stopAllPvr may ask through showStopDialog. Both succeed
			// and failure still change the channel.
			if (getPvrManager().size() > 0) {
				Channel mChannel = null;
				if ((Globals.channelsList.size() > Constant.playInfos[0]
						&& Globals.channelsList.get(Constant.playInfos[0]).size() > Constant.playInfos[1])) {
					// The next index wraps to 0: with 5 channels and current index 4, item becomes
					// 5, which is not below 5, so it becomes 0.
					int item =  Constant.playInfos[1] + 1;
					item = (Globals.channelsList
							.get(Constant.playInfos[0]).size() > item) ? item : 0;
					mChannel = Globals.channelsList
							.get(Constant.playInfos[0]).get(item);
				}
				getPvrManager().stopAllPvr(mChannel, new PvrStateManager.PvrInterface() {
					
					@Override
					public void succeed() {
						getAcitivityAssist().setCheckSinalCount(3);
						getAcitivityAssist().inputNumbleClear();
						getAcitivityAssist().showView(null);
						getAcitivityAssist().upSelect();
						countDownTime();
					}
					
					@Override
					public void failure() {
						getAcitivityAssist().setCheckSinalCount(3);
						getAcitivityAssist().inputNumbleClear();
						getAcitivityAssist().showView(null);
						getAcitivityAssist().upSelect();
						countDownTime();
					}
					
					@Override
					public void DialogHint(PvrDialogInterface inter) {
						showStopDialog(inter);
					}
				});
			} else {
				getAcitivityAssist().setCheckSinalCount(3);
				getAcitivityAssist().inputNumbleClear();
				getAcitivityAssist().showView(null);
				getAcitivityAssist().upSelect();
				countDownTime();
			}
		} else {
			getAcitivityAssist().upSelect();
		}
		return true;
	}

	private boolean keyDown() {
		if (!getAcitivityAssist().isShowSubLayout()) {
			if (getPvrManager().size() > 0) {
				Channel mChannel = null;
				if ((Globals.channelsList.size() > Constant.playInfos[0]
						&& Globals.channelsList.get(Constant.playInfos[0]).size() > Constant.playInfos[1])) {
					// The previous index wraps to the end: with 5 channels and current index 0,
					// item becomes -1 and then 4.
					int item = Constant.playInfos[1] - 1;
					item = (item < 0) ? Globals.channelsList.get(Constant.playInfos[0]).size() - 1 : item;
					mChannel = Globals.channelsList
							.get(Constant.playInfos[0]).get(item);
				}
				getPvrManager().stopAllPvr(mChannel, new PvrStateManager.PvrInterface() {
					
					@Override
					public void succeed() {
						getAcitivityAssist().setCheckSinalCount(3);
						getAcitivityAssist().inputNumbleClear();
						getAcitivityAssist().showView(null);
						getAcitivityAssist().downSelect();
						countDownTime();
					}
					
					@Override
					public void failure() {
						getAcitivityAssist().setCheckSinalCount(3);
						getAcitivityAssist().inputNumbleClear();
						getAcitivityAssist().showView(null);
						getAcitivityAssist().downSelect();
						countDownTime();
					}
					
					@Override
					public void DialogHint(PvrDialogInterface inter) {
						showStopDialog(inter);
					}
				});
			} else {
				getAcitivityAssist().setCheckSinalCount(3);
				getAcitivityAssist().inputNumbleClear();
				getAcitivityAssist().showView(null);
				getAcitivityAssist().downSelect();
				countDownTime();
			}
		} else {
			getAcitivityAssist().downSelect();
		}
		return true;
	}

	private boolean keyRight() {
		// In the subtitle switch view, right turns subtitles off and left turns them on; elsewhere
		// the two keys change the system stream volume and show the volume through ChannelControl.
		if (getAcitivityAssist().isSubSwitchView()) {
			// 关闭字幕开关
			getAcitivityAssist().setSubSwitchStatus(false);
			Globals.subSwitch = false;
			//关闭字幕
			ProgramHttp.closeSubTitle();
		} else {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);// 增加音量
			// 显示音量
			getControl().getVolum(this);
		}
		return true;
	}
	// Returns the ChannelControl singleton; each call goes through singleInstance instead of
	// caching it in a field.
	private ChannelControl getControl(){
		return ChannelControl.singleInstance(this);
	}
	private boolean keyLeft() {
		if (getAcitivityAssist().isSubSwitchView()) {
			// 打开字幕开关
			getAcitivityAssist().setSubSwitchStatus(true);
			Globals.subSwitch = true;
			//打开字幕
			ProgramHttp.openSubTitle();
		} else {
			// 减小音量
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			// 显示音量
			getControl().getVolum(this);
		}
		return true;
	}

	/**
	 * @Title: keyRed
	 * @Description: 按红色，PVR开始或关闭
	 * @return boolean
	 */
	private boolean keyRed() {
		// Behaves like keyPvr: it stops the current channel's recording if it is recording,
		// otherwise it offers to start one.
		if (isPvr()) {
			//PVR正在录制,停止录制
			stopPvr(Globals.channelsList.get(Constant.playInfos[0]).get(Constant.playInfos[1]));
		} else {
			// 有信号才进行录制
			if (getAcitivityAssist().playSignalStatus()) {
				// 开始录制
				// 需要立即录制的频道
				String info = getString(R.string.pvr_start_dialog);
				//录制
				Bundle bundle = new Bundle();
				// The item indexes ChannelControl's TV list in showStartPvrDialog. Duration 0
				// means no time limit, per startPvr's documentation.
				bundle.putInt("item", Constant.playInfos[1]);
				bundle.putInt("duration", 0);
				showStartPvrDialog("", info,bundle);
			} else {
				// Without a signal nothing is recorded; the no_sign hint shows in BAR_VIEW and is
				// hidden in other views.
				playHandler.sendEmptyMessage(SHOW_NO_SIGNAL);
			}
		}
		return true;
	}

	/**
	 * @Title: keyAudio
	 * @Description: 按音轨键，进入音轨循环 
	 * @return boolean
	 */
	private boolean keyAudio() {
		// Works only on the home or bar view, and cycles the track through 0, 1 and 2. For
		// example, a stored 2 becomes 3, which wraps to 0.
		if (playUiTypeStatus()) {
			final int indexLs = Constant.playInfos[0];// 当前播放列表
			final int index = Constant.playInfos[1];// 当前播放item
			if(nVocalTract == -1){
				nVocalTract = Globals.channelsList
						.get(indexLs).get(index).getVocalTract();
			}
            nVocalTract += 1;
			nVocalTract = (nVocalTract < 3) ? nVocalTract : 0;
			// 更改vocal tract值
			Globals.channelsList.get(indexLs).get(index)
					.setVocalTract(nVocalTract);
			// 修改数据库中的数据
			int id = Globals.channelsList.get(indexLs).get(index).getId();
			// The new value is shown with the channel id, and then pushed to playback through
			// setTrack; XML or IO errors there are only logged.
			getAcitivityAssist().showVocalTract(nVocalTract, id);
			try {
				ProgramHttp.setTrack(nVocalTract);
			} catch (XmlPullParserException e) {
				Globals.logException(e);
			} catch (IOException e) {
				Globals.logException(e);
			}
		}
		return true;
	}

	private boolean keyPixel() {
		// Cycles auto, then 16:9, then 4:3, then back to auto; any other saved value also returns
		// to auto. The choice is saved, sent to playback and shown until the countdown hides it.
		String windowRatio = MySpf.getWindowRatio(this);
		if(windowRatioText.getVisibility() == View.VISIBLE){
			windowRatioText.setVisibility(View.GONE);
		}
		if (windowRatio.equals("auto")) {
			// 保存电视窗口比例信息到本地
			MySpf.saveWindowRatio("16:9", this);
			ProgramHttp.setWindowRatio("16:9");
			windowRatioText.setVisibility(View.VISIBLE);
			windowRatioText.setText("16 : 9");
		} else if (windowRatio.equals("16:9")) {
			MySpf.saveWindowRatio("4:3", this);
			ProgramHttp.setWindowRatio("4:3");
			windowRatioText.setVisibility(View.VISIBLE);
			windowRatioText.setText("4 : 3");
		} else {
			MySpf.saveWindowRatio("auto", this);
			ProgramHttp.setWindowRatio("auto");
			windowRatioText.setVisibility(View.VISIBLE);
			windowRatioText.setText(R.string.satelite1_adaptation);
		}
		//开始倒计时
		countDownTime();
		return true;
	}

	/**
	 * @Title: keyInfo
	 * @Description: 信息键响应事件，显示当前频道列表信息
	 * @return boolean
	 */
	private boolean keyInfo() {
		// A second INFO press while the channel bar is up opens the ChannelInfo detail view.
		// Otherwise the bar shows the channel with a 1-based number, so index 0 shows as 1.
		if (channelNumber.getVisibility() == View.VISIBLE) {
			channelNumber.setVisibility(View.GONE);
		}
		if (Globals.getCurrentView() == ParentView.HOME_VIEW
				|| Globals.getCurrentView() == ParentView.BAR_VIEW) {
			noSignalText.setVisibility(View.GONE);
			if (getAcitivityAssist().isShowChannelBar()) {
				getChannelInfo().startRun(null, this);
			} else if (Globals.channelsList.size() > Constant.playInfos[0] 
				&& Constant.playInfos[1] < Globals.channelsList.get(Constant.playInfos[0]).size()) {
				Channel info = Globals.channelsList
						.get(Constant.playInfos[0]).get(Constant.playInfos[1]);
				getAcitivityAssist().showChannelBar(Constant.playInfos[1] + 1, info);
				countDownTime();
			}
		}
		return true;
	}

	/**
	 * @Title: keyEpg
	 * @Description: 按EPG键，进入EPG菜单
	 * @return boolean
	 */
	private boolean keyEpg() {
		// Reminder checks stop while the EPG menu is open; CallBack restarts them through
		// startEpgsTask.
		cancelTask();
		// 关闭字幕
		ProgramHttp.closeSubTitle();
		getMeunEpg().startRun(null, this);
		return true;
	}

	/**
	 * @Title: keyPvr
	 * @Description: PVR响应部分 
	 * @return boolean
	 */
	private boolean keyPvr() {
		if (isPvr()) {
			//PVR正在录制,停止录制
			stopPvr(Globals.channelsList.get(Constant.playInfos[0]).get(Constant.playInfos[1]));
		} else {
			// 有信号才进行录制
			if (getAcitivityAssist().playSignalStatus()) {
				// 开始录制
				// 需要立即录制的频道
				String info = getString(R.string.pvr_start_dialog);
				//录制
				Bundle bundle = new Bundle();
				bundle.putInt("item", Constant.playInfos[1]);
				bundle.putInt("duration", 0);
				showStartPvrDialog("", info,bundle);
			} else {
				playHandler.sendEmptyMessage(SHOW_NO_SIGNAL);
			}
		}
		return true;
	}

	/**
	 * @Title: isPvr
	 * @Description: 判断是否正在录制
	 * @return boolean
	 */
	private boolean isPvr(){
		// True only when the manager holds a recording, Constant.playInfos points at an existing
		// channel of type 0, and the manager reports that channel as recording. A non-TV channel
		// always yields false.
		if ((getPvrManager().size() < 1)) {
			return false;
		}else{
			if ((Globals.channelsList.size() > Constant.playInfos[0] 
				&& Globals.channelsList.get(Constant.playInfos[0]).size() > Constant.playInfos[1])) {
				Channel isChannel = Globals.channelsList
						.get(Constant.playInfos[0]).get(Constant.playInfos[1]);
				// 判断是否为电视频道,如果不是则不执行操作
				if (isChannel.getType() != 0) {
					return false;
				}
				//判断是否正在录制中
				if(getPvrManager().equalsId(Globals.channelsList
						.get(Constant.playInfos[0]).get(Constant.playInfos[1]))){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
	}
	
	/**
	 * @Title: keyLanguage
	 * @Description:  语言键响应，如果正在字幕开和关视图中，则关闭视图，否则按了字幕键后，只支持打开字幕语言选择
	 * @return boolean
	 */
	private boolean keyLanguage() {
		// 如果界面无视图或者字幕视图全部升起的时候
		if ((playUiTypeStatus() && !getAcitivityAssist().isShowSubLayout()) || getAcitivityAssist().isSubSwitchView()) {
			if (!Globals.channelsList.isEmpty()
					&& Constant.playInfos[0] < Globals.channelsList.size()
					&& !Globals.channelsList.get(Constant.playInfos[0])
							.isEmpty()
					&& Constant.playInfos[1] < Globals.channelsList.get(Constant.playInfos[0]).size()) {
				Channel chan = Globals.channelsList.get(Constant.playInfos[0]).get(Constant.playInfos[1]);
				getAcitivityAssist().showView(null);
				getAcitivityAssist().showSubLayout(false, chan);
			}
		} else {
			if (getAcitivityAssist().isShowSubLayout()){
				// 隐藏右侧字幕视图
				getAcitivityAssist().hideSubLayout();
			}
		}
		return true;
	}

	/**
	 * @Title: keySubtitle
	 * @Description: 按字幕键，只支持字幕开与关切换，使能字幕语言选择
	 * @return boolean
	 */
	private boolean keySubtitle() {
		// 如果界面无视图或者字幕视图全部升起的时候
		if ((playUiTypeStatus() && !getAcitivityAssist().isSubSwitchView())) {
			if (!Globals.channelsList.isEmpty()
					&& Constant.playInfos[0] < Globals.channelsList.size()
					&& !Globals.channelsList.get(Constant.playInfos[0])
							.isEmpty()
					&& Constant.playInfos[1] < Globals.channelsList.get(Constant.playInfos[0]).size()) {
				Channel chan = Globals.channelsList.get(Constant.playInfos[0]).get(Constant.playInfos[1]);
				getAcitivityAssist().showView(null);
				getAcitivityAssist().showSubLayout(true, chan);
			}
		} else {
			if (getAcitivityAssist().isShowSubLayout()) {
				// 隐藏右侧字幕视图
				getAcitivityAssist().hideSubLayout();
			}
		}
		return true;
	}

	/**
	 * @Title: keyRecall
	 * @Description: 倒到上一个频道列表
	 * @return void
	 */
	private void keyRecall(){
		// The playing channel's type picks the TV or broadcast slot held by ChannelControl. MySpf
		// maps that slot to a stored position, which is replayed. With no valid channel playing,
		// TV index 0 plays.
		getAcitivityAssist().showView(null);
		getAcitivityAssist().inputNumbleClear();
		if(Globals.channelsList.size() > Constant.playInfos[0]
				&& Globals.channelsList.get(Constant.playInfos[0]).size() > Constant.playInfos[1]){
			if(Globals.channelsList.get(Constant.playInfos[0]).get(Constant.playInfos[1]).getType() == 0){
				//获取上一次播放的TV频道
				int key = getControl().getToBeforeTv();
				int positon = MySpf.getBeforeItem(key,this);
				getAcitivityAssist().playMediaReback(positon,true);
			}else{
				//获取上一次播放的广播频道
				int key = getControl().getToBeforeBroad();
				int positon = MySpf.getBeforeItem(key,this);
				getAcitivityAssist().playMediaReback(positon,false);
			}
		}else{
			//在没有播放的情况下，默认为播放电视频道
			getAcitivityAssist().setTvListSelection(0);
			getAcitivityAssist().playMediaReback(0,true);
		}
		countDownTime();
	}
	
	/**
	 * @Title: keyRadio
	 * @Description: 设置广播与电视的上一次播放频道列
	 * @return void
	 */
	private void keyRadio(){
		// Switches between TV and radio by advancing the other type's slot before replaying its
		// stored position. Broadcast slots run 2 and 3: 2 becomes 3, and 3 becomes 4, which wraps
		// to 2. TV slots run 0 and 1: 1 becomes 2, which wraps to 0.
		getAcitivityAssist().inputNumbleClear();
		getAcitivityAssist().showView(null);
		if(Globals.channelsList.size() > Constant.playInfos[0]
				&& Globals.channelsList.get(Constant.playInfos[0]).size() > Constant.playInfos[1]){
			if(Globals.channelsList.get(Constant.playInfos[0]).get(Constant.playInfos[1]).getType() == 0){
				//获取上一次播放的广播频道
				int key = getControl().getToBeforeBroad();
				key = (++key > 3)?2:key;
				int positon = MySpf.getBeforeItem(key,this);
				getControl().setToBeforeBroad(key);
				getAcitivityAssist().playMediaReback(positon,false);
			}else{
				//获取上一次播放的TV频道
				int key = getControl().getToBeforeTv();
				key = (++key >1)?0:key;
				int positon = MySpf.getBeforeItem(key,this);
				getControl().setToBeforeTv(key);
				getAcitivityAssist().playMediaReback(positon,true);
			}
		}else{
			//在没有播放的情况下，默认为播放电视频道
			getAcitivityAssist().setTvListSelection(0);
			getAcitivityAssist().playMediaReback(0,true);
		}
		countDownTime();
	}
	
	/**
	 * @Title: receiverUsb
	 * @Description: 启动USB广播接收器 
	 * @return void
	 */
	private void receiverUsb() {
		// Media broadcasts carry file URIs, so the filter needs the "file" data scheme or none of
		// these actions would match. It is registered from initMenu and unregistered in
		// releaseResource.
		IntentFilter intFilter = new IntentFilter(Intent.ACTION_MEDIA_CHECKING);
		intFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intFilter.addDataScheme("file");
		registerReceiver(usbReceiver, intFilter);
	}
	
	//接收USB广播数据
	private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
		// Only MOUNTED and EJECT are checked; MOUNTED is only logged, and the other registered
		// actions are ignored.
		private static final String USB_OK = "android.intent.action.MEDIA_MOUNTED";
		private static final String USB_NO = "android.intent.action.MEDIA_EJECT";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.d("插入u盘--->" + action);
			if (action.equals(USB_OK)) {
				LogUtils.d("插入u盘");
			} else if (action.equals(USB_NO)) {
				// On eject, the hint shows and then every recording stops. DialogHint confirms
				// with okClick at once, so no stop dialog appears while the drive is gone.
				pvrUsbErrHint();
				//U盘拔出，停止所有录制
				if(getPvrManager().size() > 0){
					getPvrManager().stopAllPvr(null,new PvrInterface() {
						
						@Override
						public void succeed() {
						}
						
						@Override
						public void failure() {
						}
						
						@Override
						public void DialogHint(PvrDialogInterface inter) {
							inter.okClick();
						}
					});
				}

			}
		}
	};

	private boolean intoSatellite() {
		// Lists the group titles from AcitivityAssist. Picking one shows the channel list under
		// that title and reloads it for that group, keeping the current item index.
		SatelliteDialog.Builder mymenuDialog = new SatelliteDialog.Builder(this);
		mymenuDialog.setTitle("Group List");
		mymenuDialog.setNames(getAcitivityAssist().getTitleNames());
		mymenuDialog.setOnItemClickListener(new SatelliteDialog.OnItemClickListener() {
			public void onItemClick(DialogInterface dialog,
					AdapterView<?> parent, View v, int position, long id) {
				// 隐藏列表视图
				getAcitivityAssist().showView(null);
				getAcitivityAssist().showListView();
				// 设置标题
				getAcitivityAssist().getTitleView().setText(getAcitivityAssist().getTitleNames().get(position));
				// 数据显示更新
				getAcitivityAssist().updataTvList(position,Constant.playInfos[1]);
				dialog.dismiss();
			}
		}).show();
		return true;
	}


	/**
	 * @Title: showEpgDialog
	 * @Description: 转到指定频道或者指定EPG菜单 
	 * @param title
	 * @param message
	 * @param item
	 * @return void
	 */
	private void showEpgDialog(String title, String message, final int item) {
		// OK plays the item; Cancel does nothing. If the dialog is still showing after 15 seconds,
		// startHandler dismisses it and plays the item anyway.
		Builder builder = new TtDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setRightButton(R.string.dialog_ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				startPlayEpg(item);
			}
		});

		builder.setLeftButton(R.string.dialog_cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
			}
		});
		final Dialog dialog = builder.show();
		// Created on the main thread, where MediaHandler calls this method, so the delayed message
		// runs on the UI thread and can touch the dialog.
		final Handler startHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					startPlayEpg(item);
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					Thread.sleep(15 * 1000);
					startHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					Globals.logException(e);
				}
			}
		}.start();

	}
	
	/**
	 * @Title: startPlayEpg
	 * @Description: 启动EPG 
	 * @param item
	 * @return void
	 */
	private void startPlayEpg(int item){
		// Leaves any menu or submenu first. Then it selects and plays the item in list 0, provided
		// the TV list is not empty.
		if (Globals.getCurrentView() != ParentView.HOME_VIEW && Globals.getCurrentView() != ParentView.BAR_VIEW) {
			getAcitivityAssist().showView(null);
		}
		if (getControl().getTvListSize() >= 1) {
			getAcitivityAssist().setTvListSelection(item);
			getAcitivityAssist().playMedia(0, item);
		}
	}
	
	
	// Created during field initialisation on the main thread, so every message posted by the
	// worker threads runs on the UI thread.
	private MediaHandler playHandler = new MediaHandler(this);
	
	private static class MediaHandler extends Handler{
		/**
		 * A weak reference keeps pending delayed messages from holding the activity in memory.
		 */
		private WeakReference<MainActivity> ref;
		
		private MediaHandler(MainActivity acti){
			ref = new WeakReference<MainActivity>(acti);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MainActivity mView = ref.get();
			LogUtils.d("MainActivity.class-Handler");
			Bundle bundle;
			int item;
			int intKey = msg.arg1;
			String mess;
			switch (msg.what) {
			// Acts only in BAR_VIEW. arg1 1 shows the broadcast background and arg1 0 hides it.
			// 40961 shows the no_broad_list hint with a countdown, and 40962 shows no_program with
			// no countdown.
			case UP_BROADCAST_BG:
				if(Globals.getCurrentView() == ParentView.BAR_VIEW){
					if(msg.arg1 == 1 && mView.loadImView.getVisibility() ==View.GONE){
						mView.loadImView.setVisibility(View.VISIBLE);
						mView.loadImView.setBackgroundResource(R.drawable.broadcast_bg);
					}else if(msg.arg1 == 0 && mView.loadImView.getVisibility() == View.VISIBLE){
						mView.loadImView.setVisibility(View.GONE);
					}else if(msg.arg1 == 40961){
						// 没有广播列表
						mView.noSignalText.setVisibility(View.VISIBLE);
						mView.noSignalText.setText(R.string.no_broad_list);
						mView.countDownTime();
					}else if(msg.arg1 == 40962){
						// 没有节目
						mView.noSignalText.setVisibility(View.VISIBLE);
						mView.noSignalText.setText(R.string.no_program);
					}
				}
				break;	
			case CHAECK_UPDATE:// 检查更新
				UpdateManager up = new UpdateManager(mView);
				up.checkUpdate();
				break;
			case SHOW_LIKE_LIST:
				//没有喜好列表
				if(Globals.getCurrentView() == ParentView.BAR_VIEW){
					mView.noSignalText.setVisibility(View.VISIBLE);
					mView.noSignalText.setText(R.string.no_like_list);
					mView.countDownTime();
				}
				break;
			case SHOW_TUNER_KEY:// 显示Tuner验证状态信息
				// Tuner key hints show only in view ParentView.BAR_VIEW, which is also where the
				// no-signal text is shown.
				if (Globals.getCurrentView() == ParentView.BAR_VIEW) {
					mView.getAcitivityAssist().setSinal(false);
					mView.noSignalText.setVisibility(View.VISIBLE);
					if (intKey == 0) {
						mView.noSignalText.setText(R.string.tuner_key_error);
					} else {
						mView.noSignalText.setText(R.string.tuner_key_no_succeed);
					}
					mView.countDownTime();
				}
				break;
			case SHOW_NO_SIGNAL:// 显示没有信号
				if (Globals.getCurrentView() != ParentView.BAR_VIEW) {
					mView.noSignalText.setVisibility(View.GONE);
				} else {
					mView.noSignalText.setVisibility(View.VISIBLE);
					mView.noSignalText.setText(R.string.no_sign);
					mView.countDownTime();
				}
				break;
			case SHOW_RESET_CAM:// 重置CAM
				if (mView.noSignalText.getVisibility() == View.GONE) {
					mView.noSignalText.setVisibility(View.VISIBLE);
				}
				mView.noSignalText.setText(R.string.reset_cam);
				mView.countDownTime();
				break;
			// Ends loading mode, so onKeyDown starts acting on keys, and starts the first hint
			// countdown.
			case COUNT_DOWN_START:
				if(mView.isLoading){
					mView.isLoading = false;
					mView.loadImView.setVisibility(View.GONE);
				}
				mView.countDownTime();
				break;
			// Runs once the tuner poll finishes: initMenu hands views to AcitivityAssist, then
			// getEpgToDb starts the reminders, then initFirstTest decides between test mode and
			// the key check.
			case INIT_VIEW_DATA:// 初始化视图数据
				mView.initMenu();
				mView.getEpgToDb();
				mView.initFirstTest();
				break;
			case SHOW_EPG_DIALOG:// 显示EPG 倒计时
				bundle = msg.getData();
				item = bundle.getInt("item");
				mess = mView.getString(R.string.epggoto_epg);
				// The dialog text joins the epggoto_epg string, the schedule name and the epggoto
				// string with tabs and a comma.
				mess = mess + "\t" + bundle.getString("name") + " , ";
				mess = mess+ "\t" + mView.getString(R.string.epggoto);
				String title = mView.getString(R.string.alert_notice);
				mView.showEpgDialog(title, mess, item);
				break;
			// Restores the default no_sign text and resets the signal flag, so the next hint
			// starts from a known state; the ratio label is hidden too.
			case COUNT_DOWN_END:// 倒计时结束，主要用于隐藏频道切换信息
				if (mView.noSignalText.getVisibility() == View.VISIBLE) {
					mView.getAcitivityAssist().setSinal(true);
					mView.noSignalText.setText(R.string.no_sign);
					mView.noSignalText.setVisibility(View.GONE);
				}
				if(mView.windowRatioText.getVisibility() == View.VISIBLE){
					mView.windowRatioText.setVisibility(View.GONE);
				}
				break;
			case SHOW_PVR_DIALOG:
				bundle = msg.getData();
				mess = mView.getString(R.string.epggoto_pvr);
				mess =mess + "\t" + bundle.getString("name") + " , ";
				mess =mess + "\t" + mView.getString(R.string.epggoto);
				String tit = mView.getString(R.string.alert_notice);
				mView.showStartPvrDialog(tit,mess,bundle);
				break;
			// The bundle carries "Channel", "status" and "StatusInfo". setSinal(false) runs before
			// the null-bundle check, so it applies even when the message is dropped.
			case 16384264:// PVR状态变化
				mView.getAcitivityAssist().setSinal(false);
				Bundle bundles = msg.getData();
				int fz = Constant.playInfos[0];
				int pot = Constant.playInfos[1];
				if (bundles == null) {
					return;
				}
				if (Globals.channelsList.size() > fz
						&& Globals.channelsList.get(fz).size() > pot) {
					Channel info01 = Globals.channelsList
							.get(fz).get(pot);
					Channel info = bundles.getParcelable("Channel");
					
					// pvr停止模式，PVR时间显示隐藏
					if(!mView.getPvrManager().equalsId(info01) && mView.pvrDurationText.getVisibility() == View.VISIBLE){
						mView.pvrDurationText.setVisibility(View.GONE);
					}
					int status = bundles.getInt("status", -1);
					LogUtils.d("录制状态:"+status);
					//不属于同一个频道，只处理超过录制时长的情况
					if((info01.getId() != info.getId())){
						if(status == 4){
							//录制已经停止，隐藏录制时间
							mView.pvrDurationHint();
							mView.retStopPvr(info);
						}
						return;
					}
					// For the playing channel: 0 ends normally, 1 updates the time, 2 to 6 show
					// their hint and stop through retStopPvr, and -1 (no status key) hides a
					// visible duration.
					if (status == 0) {
						// 录制正常结束,提示
						mView.pvrStopHint();
					} else if (status == 1) {
						// 录制中，更新录制时间
						PvrStatusInfo par = bundles.getParcelable("StatusInfo");
						String time = mView.getPvrTime(par);
						mView.pvrDurationText.setVisibility(View.VISIBLE);
						mView.pvrDurationText.setText(time);
					} else if (status == 2) {
						// U盘出错,停止录制,提示
						mView.pvrUsbErrHint();
						mView.retStopPvr(info);
						
					} else if (status == 3) {
						// 保存的U盘空间不足，停止录制
						mView.pvrUsbFullHint();
						mView.retStopPvr(info);
					} else if (status == 4) {
						// 超过最大录制时长，停止录制
						mView.pvrDurationHint();
						mView.retStopPvr(info);
					}else if (status == 5) {
						// 录制出错,停止录制
						mView.pvrRecordingErrHint();
						mView.retStopPvr(info);
					}else if (status == 6) {
						// 没有录制设备,停止录制
						mView.pvrNoDeviceErrHint();
						mView.retStopPvr(info);
					} else if (status == -1 && mView.pvrDurationText.getVisibility() == View.VISIBLE) {
						mView.pvrDurationText.setVisibility(View.GONE);
					} 
				}
				break;
			// Hides the duration label without touching the recording state.
			case 16384265:
				if(mView.pvrDurationText.getVisibility() == View.VISIBLE){
					mView.pvrDurationText.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}
	
	//U盘读取错误消息
	private void pvrUsbErrHint() {
		// Each of the six pvr hint methods restarts the countdown, shows its text only in
		// BAR_VIEW, and hides the duration label.
		countDownTime();
		if (Globals.getCurrentView() == ParentView.BAR_VIEW) {
			noSignalText.setVisibility(View.VISIBLE);
			noSignalText.setText(R.string.pvr_usb_err2);
		}
		if(pvrDurationText.getVisibility() == View.VISIBLE){
			pvrDurationText.setVisibility(View.GONE);
		}
	}
	
	//U盘空间不足
	private void pvrUsbFullHint(){
		countDownTime();
		if (Globals.getCurrentView() == ParentView.BAR_VIEW) {
			noSignalText.setVisibility(View.VISIBLE);
			noSignalText.setText(R.string.pvr_usb_err3);
		}
		if(pvrDurationText.getVisibility() == View.VISIBLE){
			pvrDurationText.setVisibility(View.GONE);
		}
	}
	
	//超过最大录制时长
	private void pvrDurationHint(){
		countDownTime();
		if (Globals.getCurrentView() == ParentView.BAR_VIEW) {
			noSignalText.setVisibility(View.VISIBLE);
			noSignalText.setText(R.string.pvr_usb_err4);
		}
		if(pvrDurationText.getVisibility() == View.VISIBLE){
			pvrDurationText.setVisibility(View.GONE);
		}
	}
	
	//录制错误
	private void pvrRecordingErrHint(){
		countDownTime();
		if (Globals.getCurrentView() == ParentView.BAR_VIEW) {
			noSignalText.setVisibility(View.VISIBLE);
			noSignalText.setText(R.string.pvr_usb_err5);
		}
		if(pvrDurationText.getVisibility() == View.VISIBLE){
			pvrDurationText.setVisibility(View.GONE);
		}
	}
	
	//没有录制设备
	private void pvrNoDeviceErrHint(){
		countDownTime();
		if (Globals.getCurrentView() == ParentView.BAR_VIEW) {
			noSignalText.setVisibility(View.VISIBLE);
			noSignalText.setText(R.string.pvr_usb_err6);
		}
		if(pvrDurationText.getVisibility() == View.VISIBLE){
			pvrDurationText.setVisibility(View.GONE);
		}
	}
	
	//录制停止
	private void pvrStopHint(){
		countDownTime();
		if (Globals.getCurrentView() == ParentView.BAR_VIEW) {
			noSignalText.setVisibility(View.VISIBLE);
			noSignalText.setText(R.string.pvr_stop);
		}
		if(pvrDurationText.getVisibility() == View.VISIBLE){
			pvrDurationText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @Title: getPvrManager
	 * @Description: 获取PVR实例对象
	 * @return PvrStateManager
	 */
	private PvrStateManager getPvrManager(){
		// The recording state lives in one PvrStateManager singleton shared by all callers, so
		// isPvr, stopPvr and the status handler see the same recordings.
		return PvrStateManager.SingleInstance();
	}
	
	/**
	 * @Title: showStartPvrDialog
	 * @Description: 开启PVR录制功能
	 * @param title
	 * @param message
	 * @param bundle void
	 */
	private void showStartPvrDialog(String title, String message,Bundle bundle) {
		// Needs a non-empty TV list and a bundle. OK starts recording at once, and an unanswered
		// dialog starts it after 15 seconds; a UsbInterfaceException is only printed. From MyTask
		// the duration is the programme's seconds plus 20.
		if(getControl().getTvListSize()< 1){
			return;
		}
		if(bundle == null){
			return;
		}
		final int item = bundle.getInt("item");
		// The item indexes ChannelControl's TV list, not the list selected by
		// Constant.playInfos[0].
		final Channel info = getControl().getTvList().get(item);
		final int duration = bundle.getInt("duration");
		Builder builder = new TtDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setRightButton(R.string.dialog_ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				try {
					startPvr(info,duration);
				} catch (UsbInterfaceException e) {
					e.printStackTrace();
				}
			}
		});

		builder.setLeftButton(R.string.dialog_cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
			}
		});
		final Dialog dialog = builder.show();
		final Handler startHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					try {
						startPvr(info,duration);
					} catch (UsbInterfaceException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					Thread.sleep(15 * 1000);
					startHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					Globals.logException(e);
				}
			}
		}.start();

	}

	/**
	 * @Title: getFileUtil
	 * @Description: 获取FileUtil实例
	 * @return FileUtil
	 */
	private FileUtil getFileUtil() {
		// Called early in onCreate so the FileUtil singleton exists before any recording starts.
		if (fileutil == null) {
			fileutil = FileUtil.singleInterest(this);
		}
		return fileutil;
	}

	/**
	 * @Title: startPvr
	 * @Description:开启录制功能 
	 * @param mChannel
	 * @param duration   0 无，0< 时长
	 * @throws UsbInterfaceException
	 */
	private void startPvr(final Channel mChannel,final long duration) throws UsbInterfaceException {
		// Two callbacks deep: FileUtil first resolves the USB path, then PvrStateManager starts
		// recording there. Success shows "00:00:00", failure shows the storage-full hint, and a
		// dialog request goes to freqAlikeSatrPvrDialog.
		getFileUtil().getUsbPath(true,new UsbInterface() {
			
			@Override
			public void onCallback(String usbPath) {
				getPvrManager().startPvr(mChannel,duration,usbPath,new PvrInterface() {
					
					@Override
					public void succeed() {
						pvrDurationText.setVisibility(View.VISIBLE);
						pvrDurationText.setText("00:00:00");
					}
					
					@Override
					public void failure() {
						pvrUsbFullHint();
					}
					
					@Override
					public void DialogHint(PvrDialogInterface inter) {
						freqAlikeSatrPvrDialog(inter);
					}
				});
			}
		});
	}

	/**
	 * @Title: freqAlikeSatrPvrDialog
	 * @Description: 同一频率其他频道正在录制中
	 * @param inter void
	 */
	private void freqAlikeSatrPvrDialog(final PvrDialogInterface inter) {
		// Passes the user's answer back to PvrStateManager through okClick or cancelClick, which
		// decides whether the recording starts.
		Builder builder = new TtDialog.Builder(this);
		builder.setTitle(R.string.pvr_start_alike_dialog);
		builder.setRightButton(R.string.dialog_ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				inter.okClick();
			}
		});
		builder.setLeftButton(R.string.dialog_cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				inter.cancelClick();
			}
		});
		builder.create().show();
	}

	/**
	 * @Title: retStopPvr
	 * @Description: 停止录制
	 * @param info void
	 */
	private void retStopPvr(final  Channel info){
		// Used by the status handler after the recorder has already reported an end; its
		// DialogHint is empty, so no confirmation is asked. stopPvr below routes confirmation
		// through showStopDialog.
		if(info != null){
			getPvrManager().retStopPvr(info, new PvrInterface() {
				@Override
				public void succeed() {
					if(pvrDurationText.getVisibility() == View.VISIBLE){
						pvrDurationText.setVisibility(View.GONE);
					}
				}
				@Override
				public void failure() {
					pvrDurationText.setVisibility(View.VISIBLE);
				}
				@Override
				public void DialogHint(PvrDialogInterface inter) {
				}
			});
		}
	}
	
	/**
	 * @Title: stopPvr
	 * @Description: 停止录制
	 * @param info void
	 */
	private void stopPvr(final  Channel info){
		if(info != null){
			getPvrManager().stopPvr(info, new PvrInterface() {
				@Override
				public void succeed() {
					//隐藏录制时间
					if(pvrDurationText.getVisibility() == View.VISIBLE){
						pvrDurationText.setVisibility(View.GONE);
					}
				}
				@Override
				public void failure() {
					pvrDurationText.setVisibility(View.VISIBLE);
				}
				@Override
				public void DialogHint(PvrDialogInterface inter) {
					showStopDialog(inter);
				}
			});
		}
	}

	/**
	 * @Title: showStopDialog
	 * @Description: 停止录制，提示框
	 * @param inter
	 * @return boolean
	 */
	private boolean showStopDialog(final PvrDialogInterface inter) {
		// A null interface returns false with no dialog; otherwise OK and Cancel are forwarded to
		// the manager.
		if (inter == null) {
			return false;
		}
		Builder builder = new TtDialog.Builder(this);
		builder.setTitle(R.string.pvr_stop_dialog);
		builder.setRightButton(R.string.dialog_ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				inter.okClick();
			}
		});
		builder.setLeftButton(R.string.dialog_cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				inter.cancelClick();
			}
		});
		builder.show();
		return true;
	}

	/**
	 * @Title: getPvrTime
	 * @Description: 获取PVR时间，返回String时间格式
	 * @param par
	 * @return String
	 */
	private String getPvrTime(PvrStatusInfo par) {
		int second;
		int miute;
		int hous;
		String times = "";
		// A null status or an empty duration gives "00:00:00".
		if (par == null || par.getDuration().length() < 1) {
			times = "00:00:00";
		} else {
			// The duration string holds seconds. For example, "3725" gives 5 seconds, then 62
			// minutes, which is 2 minutes and 1 hour, shown as "01:02:05". Hours are not capped,
			// so 100 hours shows as "100:".
			int sec = Integer.valueOf(par.getDuration()).intValue();
			second = sec % 60;
			sec = sec / 60;
			miute = sec % 60;
			hous = sec / 60;

			// 时间显示
			if (hous < 10) {
				times = times + "0" + hous + ":";
			} else {
				times = times + hous + ":";
			}
			if (miute < 10) {
				times = times + "0" + miute + ":";
			} else {
				times = times + miute + ":";
			}
			if (second < 10) {
				times = times + "0" + second;
			} else {
				times = times + second;
			}
		}
		return times;
	}

	/**
	 * @Title: countDownTime
	 * @Description: CountDown信息隐藏,倒计时8秒触发
	 * @return void
	 */
	private void countDownTime() {
		// Only one countdown thread runs at a time. If it has finished, a new thread starts; if it
		// is still running, resetting startTime to 8 extends it. Calls at 0 s and 5 s post one
		// COUNT_DOWN_END at about 13 s.
		if (countDownRun == null) {
			countDownRun = new CountDownRun();
			countDownRun.setFinish(false);
			countDownRun.setStartTime(8);
			countDownRun.setCountDownEnd(true);
			new Thread(countDownRun).start();
		} else {
			if (countDownRun.isFinish()) {
				countDownRun.setFinish(false);
				countDownRun.setStartTime(8);
				countDownRun.setCountDownEnd(true);
				new Thread(countDownRun).start();
			} else {
				countDownRun.setFinish(false);
				countDownRun.setStartTime(8);
				countDownRun.setCountDownEnd(true);
			}

		}
	}

	private class CountDownRun implements Runnable {
		private int startTime = 0;
		private boolean isFinish = false;
		private boolean countDownEnd = false;

		public boolean isFinish() {
			return isFinish;
		}

		public void setFinish(boolean isFinish) {
			this.isFinish = isFinish;
		}

		public void setStartTime(int startTime) {
			this.startTime = startTime;
		}

		@Override
		public void run() {
			// The post-decrement gives 8 one-second sleeps for a start of 8. Leaving the loop
			// always posts COUNT_DOWN_END before marking the runnable finished.
			while (startTime-- > 0) {
				try {
					Thread.sleep(1000);
					// countDownTime sets countDownEnd to true every time, so the early break
					// applies only if it is set false.
					if (!countDownEnd) {
						break;
					}
				} catch (InterruptedException e) {
					Globals.logException(e);
				}
			}
			playHandler.sendEmptyMessage(COUNT_DOWN_END);
			isFinish = true;
		}

		public void setCountDownEnd(boolean countDownEnd) {
			this.countDownEnd = countDownEnd;
		}
	}

	private Bitmap getBitmapFromAssets(InputStream in, int viewWidth,
			int viewHeight) {
		// 首先不加载图片,仅获取图片尺寸
		// 调用下面定义的方法计算inSampleSize值
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Marking with Integer.MAX_VALUE lets reset rewind to the start after the bounds-only
		// pass, however many bytes that pass read.
		in.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(in, null, options);
		try {
			in.reset();
		} catch (IOException e) {
			Globals.logException(e);
		}
		options.inSampleSize = calculateInSampleSize(options, viewWidth,
				viewHeight);

		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeStream(in, null, options);
		return bm;
	}

	// Same two-pass decode as for the asset: bounds first, then pixels at the computed sample
	// size, read twice from the file path.
	private Bitmap getBitmapFromUrl(String url, int viewWidth, int viewHeight) {
		// 首先不加载图片,仅获取图片尺寸
		// 调用下面定义的方法计算inSampleSize值
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		options.inSampleSize = calculateInSampleSize(options, viewWidth,
				viewHeight);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(url, options);
		return bm;
	}

	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Uses the smaller of the rounded height and width ratios, so the result never drops
		// further along the tighter side. A 3840x2160 image on a 1920x1080 screen gives 2; a
		// 2000x1000 image gives round(0.93)=1 and round(1.04)=1, so 1.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	// Each view getter creates its menu object on first use and returns the same instance
	// afterwards.
	private ChannelInfo getChannelInfo() {
		if (nChannelInfoView == null) {
			nChannelInfoView = new ChannelInfo(this);
		}
		return nChannelInfoView;
	}

	private MeunEpg getMeunEpg() {
		if (mEPG == null) {
			mEPG = new MeunEpg(this);
		}
		return mEPG;
	}

	private MeunMain getMeunMain() {
		if (mMeunMain == null) {
			mMeunMain = new MeunMain(this);
		}
		return mMeunMain;
	}

	// Returns the existing AcitivityAssist singleton, or creates it bound to this activity.
	private AcitivityAssist getAcitivityAssist() {
		if (AcitivityAssist.getInstance() != null) {
			return AcitivityAssist.getInstance();
		} else {
			return AcitivityAssist.onCreate(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (getAcitivityAssist() != null
				&& Globals.getCurrentView() != ParentView.STOP_VIEW) {
			// Playback of the stored list and item resumes when the activity becomes visible,
			// unless the current view is ParentView.STOP_VIEW. In that case a play broadcast is sent
			// instead.
			Constant.playInfos[2] = -10;
			getAcitivityAssist().playMedia(Constant.playInfos[0],Constant.playInfos[1]);
		} else {
			Intent intentBroad = new Intent();
			intentBroad
					.setAction("com.tiartop.dvb.acitivity.pvrmanager.play");
			sendBroadcast(intentBroad);
		}

		LogUtils.d("main->onStart");
	}

	@Override
	protected void onStop() {
		// Mirrors onStart: unless the view is ParentView.STOP_VIEW, every recording and TV
		// playback stops when the activity is hidden; otherwise a stop broadcast is sent.
		super.onStop();
		LogUtils.d("main->onStop");
		if (getAcitivityAssist() != null
				&& Globals.getCurrentView() != ParentView.STOP_VIEW) {
			// Both arguments are null, so no channel is compared and no callbacks are invoked.
			getPvrManager().stopAllPvr(null,null);
			getControl().stopTV();
		} else {
			Intent intentBroad = new Intent();
			intentBroad.setAction("com.tiartop.dvb.acitivity.pvrmanager.stop");
			sendBroadcast(intentBroad);
		}
	}

	@Override
	protected void onDestroy() {
		LogUtils.d("main->onDestroy");
		// releaseResource only starts its thread and returns, so super.onDestroy runs before the
		// teardown finishes.
		releaseResource();
		super.onDestroy();
	}

	// OK runs the full teardown, which ends the process; Cancel leaves playback running.
	private void exitAppDialog() {
		Builder builder = new TtDialog.Builder(this);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.dialog_message);
		builder.setFocus(1048576);
		builder.setRightButton(R.string.dialog_ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				releaseResource();
			}
		});

		builder.setLeftButton(R.string.dialog_cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
			}

		});
		builder.create().show();
	}
	
	private void releaseResource(){
		// The teardown runs in a fixed order: stop reminders and signal checks, save the charge
		// type and scan mode, release the receiver and the weather binding, exit the channel,
		// deinit the core, and kill the process last so that the earlier saves complete.
		Thread stopTV = new Thread() {
			public void run() {
				LogUtils.v("stopTVExit is called");
				cancelTask();
				getAcitivityAssist().exitCheckSinal();
				//保存收费类型和扫描模式
				ChargeType.saveChargeType(MainActivity.this);
				ScanMode.saveScanMode(MainActivity.this);
				// 取消usb广播服务
				unregisterReceiver(usbReceiver);
				//取消天气服务
				unbindService(connection);
				ProgramHttp.exitChannel();
				Dvbcore.deinit();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		stopTV.start();
	}

	// UI界面属于电视背景或者喜好列表背景状态
	private boolean playUiTypeStatus() {
		// True for plain playback views, the home or bar view, where playback keys act directly.
		if (Globals.getCurrentView() == ParentView.HOME_VIEW
				|| Globals.getCurrentView() == ParentView.BAR_VIEW) {
			return true;
		}
		return false;
	}

	// Scheduled by startEpgsTask to run every 5 seconds after a 5-second delay, on the Timer's own
	// thread.
	private class MyTask extends TimerTask {

		private int counter = 30;

		@SuppressWarnings("static-access")
		public void run() {
			if (counter > 24) {
				counter = 0;
			}
			counter++;
			// Checks only while the home or bar view is showing, so a reminder that falls due
			// while a menu is open waits for a later tick, within its window.
			if (Globals.schedules != null && !Globals.schedules.isEmpty() 
				&& (Globals.getCurrentView() == ParentView.HOME_VIEW
					|| Globals.getCurrentView() == ParentView.BAR_VIEW)) {
				try {
					// Globals.systemTime is read one second after Globals.getTimes is called.
					Globals.getTimes();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				long currentTime = Globals.systemTime;
				if (epgSdf == null)
					epgSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				LogUtils.d("epgCheck->当前时间："
						+ epgSdf.format(Long.valueOf(currentTime)));
				EpgSchedule sch;
				for (int i = 0; i < Globals.schedules.size(); i++) {
					try {
						LogUtils.d("epgCheck->当前epg信息 ："
								+ Globals.schedules.get(i).toString());
                        String time = Globals.schedules.get(i).getSatrtTime();
                     
                        // An empty start time ends the whole run, so later schedules wait until
                        // the next tick.
                        if(time.isEmpty()){
                        	return;
                        }
						long time1 = epgSdf.parse(time).getTime();
						long time2 = (Globals.schedules.get(i).getDuration() + 20L) * 1000L;
						// A schedule is due from 10 seconds before its start until its duration
						// plus 20 seconds has passed. For example, a start of 20:00:00 with a
						// duration of 1800 gives a window from 19:59:50 to 20:30:20.
						if (currentTime + 1000 * 10 >= time1
								&& currentTime < time1 + time2) {
							LogUtils.d("当前时间："
									+ epgSdf.format(Long
											.valueOf(currentTime))
									+ "预约时间："
									+ epgSdf.format(Long.valueOf(time1))
									+ "结束时间："
									+ epgSdf.format(Long.valueOf(time1
											+ time2)));
							// The due entry is removed from memory and the database before its
							// dialog is posted, so it fires only once. The break limits each tick
							// to one reminder.
							sch = Globals.schedules.get(i);
							Globals.schedules.remove(i);
							int item = getChannelItem(sch);
							epgDb = EpgDB.singleInstance(MainActivity.this);
							epgDb.deleteEpgdb(sch);
							if(sch.isPvr()){
								Message message = new Message();
								message.what = SHOW_PVR_DIALOG;
								Bundle bundle = new Bundle();
								bundle.putString("name", sch.getEpgName());
								bundle.putInt("item", item);
								// time2/1000 is the programme duration plus 20 seconds, which
								// becomes the recording length.
								bundle.putInt("duration", (int)(time2/1000));
								message.setData(bundle);
								playHandler.sendMessage(message);
							}else{
								Message message = new Message();
								message.what = SHOW_EPG_DIALOG;
								Bundle bundle = new Bundle();
								bundle.putString("name", sch.getEpgName());
								bundle.putInt("item", item);
								message.setData(bundle);
								playHandler.sendMessage(message);
							}
							break;
						} else if (time1 + time2 < currentTime) {
							// 对已经过时的预约数据进行删除
							epgDb = EpgDB
									.singleInstance(MainActivity.this);
							epgDb.deleteEpgdb(Globals.schedules.get(i));
							Globals.schedules.remove(i);
							i--;
						}
					} catch (Exception e) {
						Globals.logException(e);
					}
				}
			}
		}
		/**
		 * Looks for a channel whose name and stream, service and network ids all match, and
		 * returns the first matching index in the TV list. No match or an empty list returns 0, so
		 * such a reminder targets the first channel.
		 */
		private int getChannelItem(EpgSchedule sch){
			if(getControl().getTvListSize() >= 1){
				String name = sch.getProgramname();
				int stream = sch.getStream_id();
				int service = sch.getService_id();
				int net = sch.getNetwork_id();
				for(int i = 0;i < getControl().getTvListSize();i++){
					Channel chan = getControl().getTvList().get(i);
					if(chan.getName().equals(name)
						&& stream == chan.getStreamId()
						&& service == chan.getServiceId()
						&& net == chan.getNetworkId()){
						return i;
					}
				}
				return 0;
			}
			return 0;
		}
	}

	private void startEpgsTask() {
		// Creates each object only when null. Because cancelTask nulls both, the next start builds
		// a fresh task, since a cancelled TimerTask cannot be scheduled again.
		if (epgTask == null) {
			epgTask = new MyTask();
		}
		if (epgTimer == null) {
			epgTimer = new Timer();
			epgTimer.schedule(epgTask, 5000, 5000);
		}
	}

	// Cancels the task and the timer and nulls both, so a later startEpgsTask starts over.
	private void cancelTask() {
		if (epgTask != null) {
			epgTask.cancel();
			epgTask = null;
		}
		if (epgTimer != null) {
			epgTimer.cancel();
			epgTimer = null;
		}
	}

	@Override
	public String getClassName() {
		return this.getClass().getName();
	}

	@Override
	public void CallBack(Intent data) {
		startEpgsTask();
		getAcitivityAssist().showView(null);
	}

	@Override
	public View getView() {
		return null;
	}

	
	// Copies the asset in 1024-byte chunks until read returns 0 or less, then flushes and syncs
	// the file descriptor. An IOException during the copy loop is printed and returns false; the
	// finally block closes whichever stream was opened.
	public boolean copyApkFromAssets(Context context, String fileName,
			String path) {
		boolean copyIsFinish = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(fileName);
			File file = new File(path);
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			copyIsFinish = true;
			fos.flush();
			fos.getFD().sync();
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return copyIsFinish;
	}
	
	private void initDbData(Context context){
		// Runs on the tuner thread. Once the saved flag is set, satellites load from the database;
		// otherwise both tables are cleared, the flag is saved, the default satellites are parsed
		// and saved.
		SatelliteList.clear();
		//判断是否解析过Xml文件
		if(MySpf.getSateXml(context)){
			SatelliteDB.singleInstance(context).getSatelliteAll();
		}else{
			try {
				SatelliteDB.singleInstance(context).removeAllFreq();
				SatelliteDB.singleInstance(context).removeAllSatellite();
				LogUtils.d("--解析xml中的卫星数据");
				MySpf.saveSateXml(true, context);
				DefaultFreg.getDefaultSatellites(context);
				SatelliteDB.singleInstance(context).saveSatellite(
						SatelliteList.getList());
			} catch (IOException e) {
				Globals.logException(e);
			}
		}
		
		try {
			// Each DefaultFreg call fills the list it is passed with the default frequencies for
			// DTMB, DVB-C or DVB-T; XML or IO errors are only logged.
			ArrayList<FreqInfo> dFreqs = new ArrayList<FreqInfo>();
			DefaultFreg.getDefaultFreqDtmb(dFreqs,context);
			
			ArrayList<FreqInfo> cFreqs = new ArrayList<FreqInfo>();
			DefaultFreg.getDefaultFreqDvbc(cFreqs,context);
			
			ArrayList<FreqInfo> tFreqs = new ArrayList<FreqInfo>();
			DefaultFreg.getDefaultFreqDvbt(tFreqs,context);
			
		} catch (XmlPullParserException e) {
			Globals.logException(e);
		} catch (IOException e) {
			Globals.logException(e);
		}
	}
}
