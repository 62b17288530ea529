/*
 * Shows a six-button menu that is driven by a remote control and opens system settings, factory
 * reset, password change, the EPG, programme info and version info. The focused button is tracked
 * as an index from 1 to 6 in SELECT_BUTTON. The arrow keys, the OK key, the colour keys and the
 * focus restore all read or write that index. Reset and password change first pass a password
 * check, and the check branches on the index. Factory reset clears the data on a background
 * thread, and mHandler then finishes the work on the thread that created it.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.landenex.dvb.R;
import com.landenex.dvb.common.ChargeType;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.PvrStateManager;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.common.ScanMode;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.util.DefaultFreg;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.AlterPassDialog;
import com.landenex.dvb.viewUtil.PassDialog;
import com.landenex.dvb.viewUtil.TtDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MeunSetting extends ParentView {

	private Button redBut;
	private Button greenBut;
	private Button yellowBut;
	private Button blueBut;
	private Button fiveBut;
	private Button sixBut;

	private SettingsView mSystemSetting;
	private ChannelInfo channelView;
	private MeunEpg mMeunEpg;
	private VersionInfo versionView;

	// Index of the last chosen button: 1 red, 2 green, 3 yellow, 4 blue, 5 five, 6 six. It keeps
	// its value while a child view is open, so CallBack and stratHandle can focus the same button
	// again. passworkDialog also reads it to decide between reset and password change.
	private int SELECT_BUTTON = 1;

	// Message id that the factory-reset thread posts to mHandler when it has finished.
	private final int INIT_MAINUI = 0x0B001;
	private ProgressDialog waitDialog;

	public MeunSetting(Context context) {
		super(context);
		inflate(R.layout.menu_nether_layout);
	}

	// Gets a partial wake lock and releases it straight away, so the lock is not held after this
	// returns.
	private void setPower() {
		PowerManager pManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pManager.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "LandeNex");
		wl.acquire();
		wl.release();
	}

	// Input shorter than 4 characters, or input that does not equal the stored password, calls
	// onRestart so the user can try again. For example, "123" is rejected by length alone. "1234"
	// that matches the stored value dismisses the dialog and then runs resetAll when the index is
	// 2, or alterPassWorkDialog when it is 3.
	private void passworkDialog() {
		PassDialog.Builder builder = new PassDialog.Builder(context);
		builder.setCallBackPassWork(
				new PassDialog.CallBackPassWork() {
					@Override
					public void callBackPass(DialogInterface dialogInterface,
							String passWork) {
						if (passWork != null && passWork.length() >= 4) {
							if (MySpf.getPassWord(context).equals(passWork)) {
								dialogInterface.dismiss();
								if (SELECT_BUTTON == 2) {
									resetAll();
								} else if (SELECT_BUTTON == 3) {
									alterPassWorkDialog();
								}
							} else {
								builder.onRestart();
							}
						} else {
							builder.onRestart();
						}
					}
				}).show();
	}

	private void alterPassWorkDialog() {
		AlterPassDialog.Builder builder = new AlterPassDialog.Builder(context);
		builder.setRightButton(R.string.dialog_ok,
				new AlterPassDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, View v) {

					}
				});
		builder.setLeftButton(
				R.string.dialog_cancel,
				new AlterPassDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, View v) {

					}
				});
		// Both entries must be at least 4 characters and equal to each other. "1234"/"1234" goes
		// on to savePassWord, while "1234"/"1235" or "12"/"12" shows the failure toast and leaves
		// the dialog open.
		builder.setCallBackPassWork(
				new AlterPassDialog.CallBackPassWork() {
					@Override
					public void callBackPass(DialogInterface dialogInterface,
							String pass01, String pass02) {
						if (pass01.length() < 4 || pass02.length() < 4
								|| !pass01.equals(pass02)) {
							Toast toast = Toast.makeText(context,
									context.getString(R.string.password_dialog_failure),
									Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL, 0, 150);
							toast.show();
						} else {
							savePassWord(pass01);
							dialogInterface.dismiss();
						}
					}
				}).show();
	}

	// The new password is only stored when the user presses OK in this confirmation dialog, so
	// cancelling leaves the old one in place.
	private void savePassWord(final String pass) {
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setTitle(R.string.menu_android_changePassword_tiltet);
		builder.setMessage(R.string.dialog_save);
		builder.setRightButton(R.string.dialog_ok,
				new TtDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, View v) {
						MySpf.savePassWord(pass, context);
					}
				});
		builder.setLeftButton(
				R.string.dialog_cancel,
				new TtDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, View v) {

					}
				});
		builder.create().show();
	}

	// Acts on whichever button has focus and records its index first. The index must be set before
	// passworkDialog runs, because that dialog's callback branches on it.
	private void okKey() {
		if (redBut.isFocused()) {
			SELECT_BUTTON = 1;
			settingShow();
		} else if (greenBut.isFocused()) {
			SELECT_BUTTON = 2;
			passworkDialog();
		} else if (yellowBut.isFocused()) {
			SELECT_BUTTON = 3;
			passworkDialog();
		} else if (blueBut.isFocused()) {
			SELECT_BUTTON = 4;
			showEPG();
		} else if (fiveBut.isFocused()) {
			SELECT_BUTTON = 5;
			getChannelInfo().startRun(null, this);
		} else if (sixBut.isFocused()) {
			SELECT_BUTTON = 6;
			showVersionInfo();
		}
	}

	private MeunEpg getMeunEpg() {
		if (mMeunEpg == null) {
			mMeunEpg = new MeunEpg(context);
		}
		return mMeunEpg;
	}

	private final void showEPG() {
		getMeunEpg().startRun(null, this);
	}

	private PvrStateManager getPvrManager() {
		return PvrStateManager.SingleInstance();
	}

	// Moves focus one button to the right and wraps from six back to red. The index is updated to
	// match, so from yellow (3) it becomes 4 and blue takes focus.
	private void rightKey() {
		if (redBut.isFocused()) {
			SELECT_BUTTON = 2;
			greenBut.requestFocus();
		} else if (greenBut.isFocused()) {
			SELECT_BUTTON = 3;
			yellowBut.requestFocus();
		} else if (yellowBut.isFocused()) {
			SELECT_BUTTON = 4;
			blueBut.requestFocus();
		} else if (blueBut.isFocused()) {
			SELECT_BUTTON = 5;
			fiveBut.requestFocus();
		} else if (fiveBut.isFocused()) {
			SELECT_BUTTON = 6;
			sixBut.requestFocus();
		} else if (sixBut.isFocused()) {
			SELECT_BUTTON = 1;
			redBut.requestFocus();
		}
	}

	// Mirror of rightKey: it moves left and wraps from red (1) to six (6).
	private void leftKey() {
		if (redBut.isFocused()) {
			SELECT_BUTTON = 6;
			sixBut.requestFocus();
		} else if (greenBut.isFocused()) {
			SELECT_BUTTON = 1;
			redBut.requestFocus();
		} else if (yellowBut.isFocused()) {
			SELECT_BUTTON = 2;
			greenBut.requestFocus();
		} else if (blueBut.isFocused()) {
			SELECT_BUTTON = 3;
			yellowBut.requestFocus();
		} else if (fiveBut.isFocused()) {
			SELECT_BUTTON = 4;
			blueBut.requestFocus();
		} else if (sixBut.isFocused()) {
			SELECT_BUTTON = 5;
			fiveBut.requestFocus();
		}
	}

	private void resetAll() {
		String szTitle = context.getString(R.string.menu_android_reset);
		String szMessage = context.getString(R.string.reset_all_smg);
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setTitle(szTitle);
		builder.setMessage(szMessage);
		builder.setRightButton(
				R.string.dialog_ok,
				new TtDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, View v) {
						factoryReset();
						Toast toast = Toast.makeText(context,
								context.getString(R.string.oprate_sesucess),
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL, 0, 150);
						toast.show();
					}
				});
		builder.setLeftButton(
				R.string.dialog_cancel,
				new TtDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, View v) {

					}
				});
		builder.create().show();
	}

	// The progress dialog is shown and PVR is stopped on the calling thread. The heavy clearing
	// then runs on a new thread, and mHandler dismisses the dialog afterwards.
	private final void factoryReset() {
		waitDialog = ProgressDialog.show(context, "",
				context.getString(R.string.inloading));
		getPvrManager().stopAllPvr(
				null,
				null);
		new Thread() {
			@Override
			public void run() {
				// Item 0 is passed for the charge type, and items 0 and 3 for the scan mode,
				// before any data is cleared.
				ChargeType.getChargeByItem(0, context);
				ScanMode.getScanModeByItem(0, 3,
						context);
				// Playback is stopped before the control is cleared and before the channel data it
				// may be using is emptied.
				getControl().stopTV();
				getControl().clear();
				Globals.channelsList.clear();
				Globals.schedules.clear();
				// All five play-info slots are set to zero.
				Constant.playInfos[0] = 0;
				Constant.playInfos[1] = 0;
				Constant.playInfos[2] = 0;
				Constant.playInfos[3] = 0;
				Constant.playInfos[4] = 0;
				Globals.freqListDBVC.clear();
				Globals.freqListDBVT.clear();
				SatelliteList.clear();
				Globals.favorList.clear();
				Globals.subtitleList.clear();
				Globals.audioInfoList.clear();
				// The database tables are emptied after the in-memory lists above.
				getChannelDB().removeAll();
				getSatelliteDB().removeAllSatellite();
				getSatelliteDB().removeAllFreq();
				getEpgDB().deleteAllEpg();
				// Favourites are cleared and then filled again from Globals.favorList. That list
				// was emptied just above, so it is empty when addInitFav receives it.
				getFaverDB().clearFavList(null);
				getFaverDB().addInitFav(Globals.favorList);
				MySpf.clearData(context);
				// A parse or I/O failure while loading the defaults is only logged. The
				// INIT_MAINUI message below is still sent, so the wait dialog is still dismissed.
				try {
					getSatelLiteXml();
					ArrayList<FreqInfo> dFreqs = new ArrayList<FreqInfo>();
					DefaultFreg.getDefaultFreqDtmb(dFreqs, context);
					ArrayList<FreqInfo> cFreqs = new ArrayList<FreqInfo>();
					DefaultFreg.getDefaultFreqDvbc(cFreqs, context);
					ArrayList<FreqInfo> tFreqs = new ArrayList<FreqInfo>();
					DefaultFreg.getDefaultFreqDvbt(tFreqs, context);
				} catch (XmlPullParserException e) {
					Globals.logException(e);
				} catch (IOException e) {
					Globals.logException(e);
				}
				mHandler.sendEmptyMessage(INIT_MAINUI);
			}
		}.start();
	}

	// Runs the default-satellite loader first and then saves whatever SatelliteList holds. This
	// order matters, because the list was cleared during reset.
	private void getSatelLiteXml() throws IOException {
		DefaultFreg.getDefaultSatellites(context);
		getSatelliteDB().saveSatellite(SatelliteList.getList());
	}

	// Live TV is stopped before the settings view opens.
	private void settingShow() {
		getControl().stopTV();
		getSettingsView().startRun(null, this);
	}

	private SettingsView getSettingsView() {
		if (mSystemSetting == null) {
			mSystemSetting = new SettingsView(context);
		}
		return mSystemSetting;
	}

	private ChannelInfo getChannelInfo() {
		if (channelView == null) {
			channelView = new ChannelInfo(context);
		}
		return channelView;
	}

	private void showVersionInfo() {
		if (versionView == null) {
			versionView = new VersionInfo(context);
		}
		versionView.startRun(null, this);
	}

	// Runs when a child view returns. It routes Globals messages back to this view's handler, sets
	// the UI type to PLAY_VIEW, and gives focus back to the button stored in SELECT_BUTTON.
	@Override
	public void CallBack(Intent intent) {
		Globals.setHandler(mHandler);
		Globals.setUiType(PLAY_VIEW);
		if (SELECT_BUTTON == 1) {
			redBut.requestFocus();
		} else if (SELECT_BUTTON == 2) {
			greenBut.requestFocus();
		} else if (SELECT_BUTTON == 3) {
			yellowBut.requestFocus();
		} else if (SELECT_BUTTON == 4) {
			blueBut.requestFocus();
		} else if (SELECT_BUTTON == 5) {
			fiveBut.requestFocus();
		} else if (SELECT_BUTTON == 6) {
			sixBut.requestFocus();
		}
	}

	// Every button forwards its key events to this view, which is how the key callbacks below
	// receive them. Only the fifth button gets its own background selector.
	@Override
	public void initModule(View view) {
		redBut = (Button) view.findViewById(R.id.menuRedButton);
		greenBut = (Button) view.findViewById(R.id.menuGreenButton);
		yellowBut = (Button) view.findViewById(R.id.menuYellowButton);
		blueBut = (Button) view.findViewById(R.id.menuBlueButton);
		fiveBut = (Button) view.findViewById(R.id.menuFiveButton);
		sixBut = (Button) view.findViewById(R.id.menuSixButton);

		redBut.setText(R.string.systemsetting);
		greenBut.setText(R.string.menu_android_reset);
		yellowBut.setText(R.string.menu_android_changePassword);
		blueBut.setText(R.string.menu_android_epg);
		fiveBut.setText(R.string.menu_programinfo);
		sixBut.setText(R.string.menu_versiominfo);
		fiveBut.setBackgroundResource(R.drawable.selector_button_info);

		redBut.setOnKeyListener(this);
		greenBut.setOnKeyListener(this);
		yellowBut.setOnKeyListener(this);
		blueBut.setOnKeyListener(this);
		fiveBut.setOnKeyListener(this);
		sixBut.setOnKeyListener(this);
	}

	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		super.startRun(intent, inter, MEUN_VIEW);
	}

	// Sets the UI type to MEUN_VIEW while this menu is starting, which differs from the PLAY_VIEW
	// set in CallBack.
	@Override
	public void stratThread(Intent intent) {
		Globals.setHandler(mHandler);
		Globals.setUiType(MEUN_VIEW);
	}

	// Focuses the button stored in SELECT_BUTTON, so the menu reopens on the last choice. On the
	// first run the index is 1, so red gets focus.
	@Override
	public void stratHandle(Intent intent, View view) {
		if (SELECT_BUTTON == 1) {
			redBut.requestFocus();
		} else if (SELECT_BUTTON == 2) {
			greenBut.requestFocus();
		} else if (SELECT_BUTTON == 3) {
			yellowBut.requestFocus();
		} else if (SELECT_BUTTON == 4) {
			blueBut.requestFocus();
		} else if (SELECT_BUTTON == 5) {
			fiveBut.requestFocus();
		} else if (SELECT_BUTTON == 6) {
			sixBut.requestFocus();
		}
	}

	@Override
	public void finishThread() {
		
	}

	@Override
	public void finishHandle() {
		
	}

	// Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	// that builds this view. That lets the reset thread post UI work here.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_MAINUI:
				// waitDialog is null only if no reset has run yet.
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				AcitivityAssist.getInstance().disableSignalRunningCB();
				// The TV list is reloaded with arguments 0 and 0 once the reset data has been
				// rebuilt.
				AcitivityAssist.getInstance().updataTvList(0, 0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean keyMenu(KeyEvent event) {
		setPower();
		return true;
	}

	// Leaves the menu by calling onRecall with no intent.
	@Override
	public boolean keyExit(KeyEvent event) {
		onRecall(null);
		return true;
	}

	@Override
	public boolean keyOk(KeyEvent event) {
		okKey();
		return true;
	}

	// Up and down return false, so this view does not consume those keys.
	@Override
	public boolean keyUp(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		leftKey();
		return true;
	}

	@Override
	public boolean keyRight(KeyEvent event) {
		rightKey();
		return true;
	}

	// The colour keys act directly, without moving focus. Each one sets the index to its button
	// first, so that CallBack later focuses that button.
	@Override
	public boolean keyRed(KeyEvent event) {
		SELECT_BUTTON = 1;
		settingShow();
		return true;
	}

	@Override
	public boolean keyGreen(KeyEvent event) {
		SELECT_BUTTON = 2;
		passworkDialog();
		return true;
	}

	@Override
	public boolean keyYellow(KeyEvent event) {
		SELECT_BUTTON = 3;
		passworkDialog();
		return true;
	}

	@Override
	public boolean keyBlue(KeyEvent event) {
		SELECT_BUTTON = 4;
		showEPG();
		return true;
	}

}
