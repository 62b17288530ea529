/*
 * Builds the channel-editing menu of six buttons: three open editor views (favourite groups, TV
 * channels, radio), one exports and one imports channel lists and other files over USB, and one
 * clears every channel after a password check. Left and right keys move focus around the buttons
 * with wrap-around, and OK runs the handler of the focused one, which stores the choice in a
 * static index that later restores focus. Channel-list export and import run on worker threads
 * (ExportRun, ImportRun) that report back through mHandler, which dismisses the shared progress
 * dialog and shows the result. Single files are copied between the USB root and
 * /mnt/sdcard/tiartop_dvb/ with copyFile.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.PvrStateManager;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.DvbcoreUtil;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.http.TunerHttp;
import com.landenex.dvb.util.FileUtil;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.ReadFile;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.MyToast;
import com.landenex.dvb.viewUtil.PassDialog;
import com.landenex.dvb.viewUtil.TtDialog;
import com.landenex.dvb.xml.ChannelXml;
import com.landenex.dvb.xml.DvbcoreXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint({ "InflateParams", "HandlerLeak", "SdCardPath" })
public class MeunEdit extends ParentView {
	// Message codes sent to mHandler by the worker threads and by exportFile; handleMessage picks
	// the toast and follow-up action from them.
	private static final int EXPORT_SESUCESS = 0x000aa002;// 导出成功
	private static final int EXPORT_FAILURE = 0x000aa003;// 导出失败
	private static final int IMPORT_SESUCESS = 0x000aa004;// 导入成功
	private static final int IMPORT_FAILURE = 0x000aa005;// 导入失败
	
	// Static, so every instance shares the last chosen button (1 red to 6 six); CallBack and
	// stratHandle use it to put focus back on that button.
	private static int SELECT_BUTTON_ITEM = 1;// 选择的哪个按钮
	
	// Rebuilt each time a USB dialog opens, so its indices match the list the user just saw; the
	// OK handlers read the chosen file name from it by index.
	private String fileType[];// 文本采用的文件类型
	
	// Editor views are created on first use and then reused, each started with this menu as the
	// view to go back to.
	private EditFAV editLikeGroup;// 自定义分组(编辑频道单元)
	private EditChannels editPrograms;// 编辑频道(编辑频道)
	private EditRadio editRadio;// 编辑广播(编辑频道)
	
	private ExportRun exportRun;// 导出到USB(导入导出频道单元)
	private ImportRun importRun;// 从USB导入(导入导出频道单元)
	
	// One progress dialog is shared by export and import; the handler dismisses it and sets it to
	// null when a result message arrives.
	private ProgressDialog waitProgDia;// 显示进度对话框(导入导出频道单元)
	
	private Button redBut;// 自定义分组
	private Button greenBut;// 编辑频道
	private Button yellowBut;// 编辑广播
	private Button blueBut; // 导出到USB(导入导出频道单元)
	private Button fiveBut; // 从USB导入(导入导出频道单元)
	private Button sixBut; // 清除所有频道
	
	public MeunEdit(Context context) {
		super(context);
		inflate(R.layout.menu_nether_layout);
	}
	
	private FileUtil getFileUtil() {
		return FileUtil.singleInterest(context);
	}
	
	// Kept between openings, one per dialog, so each dialog starts on the last choice made in it.
	private int dialogItem = 0;
	private int importDialogItem = 0;
	
	// Asks FileUtil for the USB path, then offers the files that can be imported. Item 0 loads the
	// channel list through importUSB, item 4 (offered only when the dvbcore OSCam setting is not
	// "0") copies "oscam.server", and every other item copies the file of that name into
	// /mnt/sdcard/tiartop_dvb/.
	private void fiveKey() throws FileUtil.UsbInterfaceException {
		getFileUtil().getUsbPath(true, new FileUtil.UsbInterface() {
			@Override
			public void onCallback(final String path) {
				// An empty path means no USB storage was found, so no dialog is shown.
				if (path.length() >= 1) {
					DvbcoreUtil dvbcoreUtil = DvbcoreXml.paresDvb();// 读取dvbcore配置
					// With OSCam enabled the list has five entries and adds SoftCam.Key and the
					// account entry; otherwise it has three.
					if (!dvbcoreUtil.getOscamEnable().equals("0")) {
						String tvstr = context.getString(R.string.program_list);
						String acc = context.getString(R.string.menu_upprogram_file_acc);
						fileType = new String[] { tvstr, "epgserver.txt", "epgidx.txt", "SoftCam.Key", acc };
					} else {
						String tvstr = context.getString(R.string.program_list);
						fileType = new String[] { tvstr, "epgserver.txt", "epgidx.txt" };
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getString(R.string.dialog_download_usb));
					builder.setSingleChoiceItems(fileType, importDialogItem, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only records the highlighted row; nothing is imported until the
							// positive button is pressed.
							importDialogItem = which;
						}
					});
					builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (importDialogItem == 0)
								importUSB(path);
							else if(importDialogItem==4){
								// The account entry shows a localized label, so the real file name
								// "oscam.server" is used in its place.
								importFile(path, "oscam.server");
							} else
								importFile(path, fileType[importDialogItem]);

						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
	}
	
	// Asks for the password before the destructive clear. Input shorter than four characters or
	// not equal to the stored password restarts the dialog, so the confirmation only appears after
	// a correct entry.
	private void sixKey() {
		PassDialog.Builder builder = new PassDialog.Builder(context);
		builder.setCallBackPassWork(new PassDialog.CallBackPassWork() {
			@Override
			public void callBackPass(DialogInterface dialog, String passWord) {
				if (passWord == null || passWord.length() < 4)
					builder.onRestart();
				else {
					if (MySpf.getPassWord(context).equals(passWord)) {
						dialog.dismiss();
						clearAllChannel();
					} else
						builder.onRestart();
				}
			}
		}).show();
	}
	
	private void clearAllChannel() {
		// Second confirmation; only the right (OK) button clears, and the left button closes
		// without doing anything.
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setTitle(R.string.clear_allChannel);
		builder.setMessage(R.string.clear_allChannel_msg);
		builder.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View whichButton) {
				clearChannelsInformationtrue();
				MyToast toast = MyToast.makeText_2(context, R.string.oprate_sesucess, 4000);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
			}
		});
		builder.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View whichButton) {
			}
		});
		builder.show();
	}
	
	// Resets all channel state in order: stop recordings and playback first so nothing still uses
	// the channels, clear the playback controller, zero the five saved play positions, delete EPG
	// and channel data, then rebuild the favourite groups from an empty list and refresh the TV
	// list at position 0,0.
	private void clearChannelsInformationtrue() {
		getPvrManager().stopAllPvr(null, null);
		getControl().stopTV();
		getControl().clear();
		
		Constant.playInfos[0] = 0;
		Constant.playInfos[1] = 0;
		Constant.playInfos[2] = 0;
		Constant.playInfos[3] = 0;
		Constant.playInfos[4] = 0;
		
		getEpgDB().deleteAllEpg();
		getChannelDB().removeAll();
		
		Globals.favorList.clear();
		getFaverDB().clearFavList(null);
		// addInitFav fills the just-cleared Globals.favorList with the default groups and stores
		// them again.
		getFaverDB().addInitFav(Globals.favorList);
		AcitivityAssist.getInstance().updataTvList(0, 0);
	}
	
	// Starts a channel-list import from channel_list.xml in the USB root. A missing file shows a
	// toast; otherwise the ImportRun is created once and reused.
	private void importUSB(final String path) {
		if (path.length() >= 1) {
			String filewithpath = path + "/channel_list.xml";
			File file = new File(filewithpath);
			if (!file.exists() || filewithpath.isEmpty()) {
				Toast ntoast = Toast.makeText(context, context.getString(R.string.filepathnotexist), Toast.LENGTH_SHORT);
				ntoast.setGravity(Gravity.CENTER, 0, 150);
				ntoast.show();
			} else {
				if (importRun == null)
					importRun = new ImportRun();
				// The running flag is set here, before the thread starts, so a second OK press
				// during an import is ignored and no second worker or progress dialog appears.
				if (importRun != null && !importRun.isRuning()) {
					importRun.setUsbPath(path);
					importRun.setRuning(true);
					new Thread(importRun).start();
					waitProgDia = ProgressDialog.show(context, "", context.getString(R.string.menu_upprogram_import_loading));
				}
			}
		}
	}
	
	// Starts a channel-list export to channel_list.xml in the USB root on a worker thread. As with
	// import, one ExportRun is reused and a new run starts only when the last one has cleared its
	// running flag.
	private void exportUSB(final String path) {
		if (path.length() >= 1) {
			String filewithpath = path + "/channel_list.xml";
			File fileXml = new File(filewithpath);
			// Creates the target file in advance. ExportRun tries again if it is still missing.
			if (!fileXml.exists())
				getFileUtil().createSDFile(filewithpath);
			
			if (exportRun == null)
				exportRun = new ExportRun();
			if (exportRun != null && !exportRun.isRuning()) {
				exportRun.setUsbPath(path);
				exportRun.setRuning(true);
				new Thread(exportRun).start();
				waitProgDia = ProgressDialog.show(context, "", context.getString(R.string.menu_upprogram_export_loading));
			}
		}
	}
	
	// Fills idList with the distinct satellite ids, as decimal strings, of every TV and then every
	// radio channel whose frequency type is 3. Example: satellite ids 5, 5 and 7 give ["5", "7"].
	// The list is passed to ChannelXml.setChannelXml along with the channel lists.
	private void getIdList(ArrayList<String> idList) {
		boolean flag;
		for (int i = 0; i < getControl().getTvListSize(); i++) {
			if (getControl().getTvList().get(i).getFreqInfo().getType() == 3) {
				Satellite sF = SatelliteList.getByFreqInfo(getControl().getTvList().get(i).getFreqInfo());
				int id = sF.getId();
				String str = "" + id;
				// Linear scan for a duplicate; the id is added only when no entry matches, which
				// keeps the first-seen order.
				if (!idList.isEmpty()) {
					flag = false;
					for (int j = 0; j < idList.size(); j++) {
						if (idList.get(j).equals(str))
							flag = true;
					}
					if (!flag)
						idList.add(str);
				} else {
					idList.add(str);
				}
			}
		}
		for (int i = 0; i < getControl().getBroadListSize(); i++) {
			if (getControl().getBroadList().get(i).getFreqInfo().getType() == 3) {
				Satellite sF = SatelliteList.getByFreqInfo(getControl().getBroadList().get(i).getFreqInfo());
				int id = sF.getId();
				String str = "" + id;
				if (!idList.isEmpty()) {
					flag = false;
					for (int j = 0; j < idList.size(); j++) {
						if (idList.get(j).equals(str))
							flag = true;
					}
					if (!flag)
						idList.add(str);
				} else {
					idList.add(str);
				}
			}
		}
	}
	
	// Copies one file from the USB root into /mnt/sdcard/tiartop_dvb/ under the same name,
	// overwriting it, and shows a success or failure toast at once on the calling thread.
	private void importFile(String path, String fileStr) {
		if (path.length() >= 1) {
			String sourcePath = path + "/" + fileStr;
			File file = new File(sourcePath);
			if (!file.exists()) {
				Toast ntoast = Toast.makeText(context, context.getString(R.string.filepathnotexist), Toast.LENGTH_SHORT);
				ntoast.setGravity(Gravity.CENTER, 0, 150);
				ntoast.show();
			} else {
				String cypePath = "/mnt/sdcard/tiartop_dvb/" + fileStr;
				if (copyFile(sourcePath, cypePath)) {
					Toast cypetoast = Toast.makeText(context, context.getString(R.string.oprate_sesucess), Toast.LENGTH_LONG);
					cypetoast.setGravity(Gravity.CENTER, 0, 150);
					cypetoast.show();
				} else {
					Toast ntoast = Toast.makeText(context, context.getString(R.string.oprate_Fail), Toast.LENGTH_SHORT);
					ntoast.setGravity(Gravity.CENTER, 0, 150);
					ntoast.show();
				}
			}
		}
	}
	
	// Opposite direction to importFile: copies /mnt/sdcard/tiartop_dvb/<fileStr> to the USB root.
	// The result goes through mHandler, so the toast comes from the same place as a channel-list
	// export.
	private void exportFile(String path, final String fileStr) {
		File file = new File("/mnt/sdcard/tiartop_dvb/" + fileStr);
		if (!file.exists()) {
			Toast ntoast = Toast.makeText(context, context.getString(R.string.filepathnotexist), Toast.LENGTH_SHORT);
			ntoast.setGravity(Gravity.CENTER, 0, 150);
			ntoast.show();
		} else {
			if (path.length() >= 1) {
				String sourcePath = "/mnt/sdcard/tiartop_dvb/" + fileStr;
				String cypePath = path + "/" + fileStr;
				if (copyFile(sourcePath, cypePath))
					mHandler.sendEmptyMessage(EXPORT_SESUCESS);
				else
					mHandler.sendEmptyMessage(EXPORT_FAILURE);
			}
		}
	}
	
	// Copies the plain files of /data/tiartop_dvb/crash/ into a crash folder on the USB stick,
	// creating that folder if needed.
	private void copyCrash(String path) {
		if (path.length() >= 1) {
			String copyTo = "/data/tiartop_dvb/crash/";
			copyDirectory(path + "/crash/", copyTo);
		}
	}
	
	// 复制文件夹
	private boolean copyDirectory(String sPath, String dPath) {
		File dFile = new File(dPath);// 源文件夹
		boolean ret = false;
		if (dFile.exists() && dFile.isDirectory()) {
			File sFile = new File(sPath);// 目标文件夹
			if (!sFile.exists() || !sFile.isDirectory()) {
				sFile.mkdir();// 创建文件夹
			}
			File[] file = dFile.listFiles();
			int totalNum = file.length;
			String s1, s2;
			for (int i = 0; i < totalNum; i++) {
				if (!file[i].isDirectory()) {
					s1 = file[i].toString();
					s2 = sPath + file[i].getName();
					copyFile(s1, s2);
					s1 = "";
					s2 = "";
				}
			}
			ret = true;
		} else {
			LogUtils.d("目標文件夾不存!");
			ret = false;
		}
		return ret;
	}
	
	@SuppressWarnings("resource")
	private boolean copyFile(String sPath, String dPath) {
		boolean ret = true;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			try {
				fis = new FileInputStream(sPath);
				fos = new FileOutputStream(dPath);
				byte[] bt = new byte[1024];
				int leng;
				while ((leng = fis.read(bt)) != -1) {
					fos.write(bt, 0, leng);
				}
			} catch (Exception e) {
				Globals.logException(e);
				ret = false;
			}
		} finally {
			try {
				if (null != fis) {
					fis.getFD().sync();
					fis.close();
				}
				if (null != fos) {
					fos.flush();
					fos.getFD().sync();
					fos.close();
				}
			} catch (IOException e) {
				Globals.logException(e);
			}
		}
		return ret;
	}
	
	// Shows the stop-recording confirmation that PvrStateManager asks for and passes the OK or
	// cancel choice back to it. Returns false without showing anything when inter is null.
	private boolean showStopDialog(final PvrStateManager.PvrDialogInterface inter) {
		if (inter == null)
			return false;
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setTitle(R.string.pvr_stop_dialog);
		builder.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, View who) {
				inter.okClick();
			}
		});
		builder.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, View v) {
				inter.cancelClick();
			}
		});
		builder.create().show();
		return true;
	}
	
	private PvrStateManager getPvrManager() {
		return PvrStateManager.SingleInstance();
	}
	
	// Created with the no-argument constructor, so it runs on the Looper of the thread that builds
	// this view. Worker threads send their results here so dialogs and toasts are handled on that
	// thread.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case EXPORT_SESUCESS:
				if (waitProgDia != null) {
					waitProgDia.dismiss();
					waitProgDia = null;
				}
				MyToast toast = MyToast.makeText_3(context, context.getString(R.string.oprate_sesucess), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
				break;
			case EXPORT_FAILURE:
				if (waitProgDia != null) {
					waitProgDia.dismiss();
					waitProgDia = null;
				}
				MyToast toastf = MyToast.makeText_3(context, context.getString(R.string.oprate_Fail), Toast.LENGTH_LONG);
				toastf.setGravity(Gravity.CENTER, 0, 150);
				toastf.show();
				break;
			case IMPORT_SESUCESS:
				if (waitProgDia != null) {
					waitProgDia.dismiss();
					waitProgDia = null;
				}
				String sesucess = context.getString(R.string.menu_upprogram_sesucess);
				sesucess += " ,\t";
				sesucess += context.getString(R.string.menu_upprogram_sesucess_add);
				// The count shown is the number returned by ReadFile (msg.arg1) plus the current
				// number of radio channels.
				sesucess += (msg.arg1 + getControl().getBroadListSize());
				sesucess += context.getString(R.string.menu_upprogram_sesucess_entries);
				MyToast toasts = MyToast.makeText_3(context, sesucess, Toast.LENGTH_LONG);
				toasts.setGravity(Gravity.CENTER, 0, 150);
				toasts.show();
				// After an import, the TV list is refreshed and playback restarts at the saved
				// position Constant.playInfos[4].
				AcitivityAssist.getInstance().updataTvList(0, Constant.playInfos[4]);
				AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
				break;
			case IMPORT_FAILURE:
				if (waitProgDia != null) {
					waitProgDia.dismiss();
					waitProgDia = null;
				}
				String failure = context.getString(R.string.oprate_Fail);
				failure += " ,\t";
				failure += context.getString(R.string.menu_upprogram_failure_add);
				// The failure message builds its count the same way as the success message.
				failure += (msg.arg1 + getControl().getBroadListSize());
				failure += context.getString(R.string.menu_upprogram_sesucess_entries);
				MyToast toastfa = MyToast.makeText_3(context, failure, Toast.LENGTH_LONG);
				toastfa.setGravity(Gravity.CENTER, 0, 150);
				toastfa.show();
				AcitivityAssist.getInstance().updataTvList(0, Constant.playInfos[4]);
				AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void CallBack(Intent intent) {
		// Registers mHandler as the global handler again on callback, then puts focus back on the
		// last chosen button.
		Globals.setHandler(mHandler);
		Globals.setUiType(PLAY_VIEW);
		// Values outside 1 to 6 leave focus unchanged.
		if (SELECT_BUTTON_ITEM == 1) {
			redBut.requestFocus();
		} else if (SELECT_BUTTON_ITEM == 2) {
			greenBut.requestFocus();
		} else if (SELECT_BUTTON_ITEM == 3) {
			yellowBut.requestFocus();
		} else if (SELECT_BUTTON_ITEM == 4) {
			blueBut.requestFocus();
		} else if (SELECT_BUTTON_ITEM == 5) {
			fiveBut.requestFocus();
		} else if (SELECT_BUTTON_ITEM == 6) {
			sixBut.requestFocus();
		}
	}
	
	@Override
	public void initModule(View layout) {
		// Six buttons are looked up from menu_nether_layout; this view is the key listener for
		// each of them, so key events reach the key* methods below.
		redBut = (Button) layout.findViewById(R.id.menuRedButton);
		greenBut = (Button) layout.findViewById(R.id.menuGreenButton);
		yellowBut = (Button) layout.findViewById(R.id.menuYellowButton);
		blueBut = (Button) layout.findViewById(R.id.menuBlueButton);
		fiveBut = (Button) layout.findViewById(R.id.menuFiveButton);
		sixBut = (Button) layout.findViewById(R.id.menuSixButton);
		
		redBut.setText(R.string.menu_mylikegroups);
		greenBut.setText(R.string.menu_editprogram);
		yellowBut.setText(R.string.menu_editradio);
		blueBut.setText(R.string.menu_upprogramlist);
		fiveBut.setText(R.string.menu_loadprogramlist);
		sixBut.setText(R.string.clear_allChannel);
		sixBut.setBackgroundResource(R.drawable.selector_button_delete);
		
		redBut.setOnKeyListener(this);
		greenBut.setOnKeyListener(this);
		yellowBut.setOnKeyListener(this);
		blueBut.setOnKeyListener(this);
		fiveBut.setOnKeyListener(this);
		sixBut.setOnKeyListener(this);
	}
	
	@Override
	public void startRun(Intent intent, RecordIntent back) {
		super.startRun(intent, back, MEUN_VIEW);
	}
	
	@Override
	public void stratThread(Intent intent) {
		// Makes this menu the target of global messages while it is shown.
		Globals.setHandler(mHandler);
		Globals.setUiType(MEUN_VIEW);
	}
	
	@Override
	public void stratHandle(Intent intent, View layout) {
		if (SELECT_BUTTON_ITEM == 1) {
			redBut.requestFocus();
		} else if (SELECT_BUTTON_ITEM == 2) {
			greenBut.requestFocus();
		} else if (SELECT_BUTTON_ITEM == 3) {
			yellowBut.requestFocus();
		} else if (SELECT_BUTTON_ITEM == 4) {
			blueBut.requestFocus();
		} else if (SELECT_BUTTON_ITEM == 5) {
			fiveBut.requestFocus();
		} else if (SELECT_BUTTON_ITEM == 6) {
			sixBut.requestFocus();
		}
	}
	
	@Override
	protected void onRecall(Intent intent) {
		super.onRecall(intent);
	}
	
	@Override
	public void finishThread() {
		
	}
	
	@Override
	public void finishHandle() {
		
	}
	
	@Override
	public boolean keyMenu(KeyEvent event) {
		return false;
	}
	
	@Override
	public boolean keyExit(KeyEvent event) {
		// Goes back through onRecall with no intent and consumes the key.
		onRecall(null);
		return true;
	}
	
	@Override
	public boolean keyOk(KeyEvent event) {
		// Red, green, yellow and blue delegate to their colour-key handlers, which store
		// SELECT_BUTTON_ITEM themselves; the fifth and sixth buttons store it here.
		if (redBut.isFocused()) {
			keyRed(event);
		} else if (greenBut.isFocused()) {
			keyGreen(event);
		} else if (yellowBut.isFocused()) {
			keyYellow(event);
		} else if (blueBut.isFocused()) {
			keyBlue(event);
		} else if (fiveBut.isFocused()) {
			SELECT_BUTTON_ITEM = 5;
			try {
				fiveKey();
			} catch (FileUtil.UsbInterfaceException e) {
				// A USB lookup error is only printed; no dialog opens.
				e.printStackTrace();
			}
		} else if (sixBut.isFocused()) {
			SELECT_BUTTON_ITEM = 6;
			sixKey();
		}
		return true;
	}
	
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
		// Focus moves one button to the left and wraps, so left on the red button goes to the
		// sixth button.
		if (redBut.isFocused()) {
			sixBut.requestFocus();
		} else if (greenBut.isFocused()) {
			redBut.requestFocus();
		} else if (yellowBut.isFocused()) {
			greenBut.requestFocus();
		} else if (blueBut.isFocused()) {
			yellowBut.requestFocus();
		} else if (fiveBut.isFocused()) {
			blueBut.requestFocus();
		} else if (sixBut.isFocused()) {
			fiveBut.requestFocus();
		}
		return true;
	}
	
	@Override
	public boolean keyRight(KeyEvent event) {
		// Focus moves one button to the right and wraps, so right on the sixth button returns to
		// red.
		if (redBut.isFocused()) {
			greenBut.requestFocus();
		} else if (greenBut.isFocused()) {
			yellowBut.requestFocus();
		} else if (yellowBut.isFocused()) {
			blueBut.requestFocus();
		} else if (blueBut.isFocused()) {
			fiveBut.requestFocus();
		} else if (fiveBut.isFocused()) {
			sixBut.requestFocus();
		} else if (sixBut.isFocused()) {
			redBut.requestFocus();
		}
		return true;
	}
	
	// 自定义分组
	@Override
	public boolean keyRed(KeyEvent event) {
		SELECT_BUTTON_ITEM = 1;
		// If recordings are active, the editor opens only from succeed(), after stopAllPvr has
		// stopped them; DialogHint lets the user confirm the stop, and failure() leaves the menu
		// as it is. Live TV is always stopped before the editor starts.
		if (getPvrManager().size() > 0) {
			getPvrManager().stopAllPvr(null, new PvrStateManager.PvrInterface() {
				@Override
				public void succeed() {
					getControl().stopTV();
					if (editLikeGroup == null)
						editLikeGroup = new EditFAV(context);
					editLikeGroup.startRun(null, MeunEdit.this);
				}
				
				@Override
				public void failure() {
				}
				
				@Override
				public void DialogHint(PvrStateManager.PvrDialogInterface inter) {
					showStopDialog(inter);
				}
			});
		} else {
			getControl().stopTV();
			if (editLikeGroup == null)
				editLikeGroup = new EditFAV(context);
			editLikeGroup.startRun(null, MeunEdit.this);
		}
		return true;
	}
	
	// 编辑频道
	@Override
	public boolean keyGreen(KeyEvent event) {
		SELECT_BUTTON_ITEM = 2;
		// Same flow as the red key: stop recordings through a callback when any exist, stop live
		// TV, then open the channel editor.
		if (getPvrManager().size() > 0) {
			getPvrManager().stopAllPvr(null, new PvrStateManager.PvrInterface() {
				@Override
				public void succeed() {
					getControl().stopTV();
					if (editPrograms == null)
						editPrograms = new EditChannels(context);
					editPrograms.startRun(null, MeunEdit.this);
				}
				
				@Override
				public void failure() {
				}
				
				@Override
				public void DialogHint(PvrStateManager.PvrDialogInterface inter) {
					showStopDialog(inter);
				}
			});
		} else  {
			getControl().stopTV();
			if (editPrograms == null)
				editPrograms = new EditChannels(context);
			editPrograms.startRun(null, MeunEdit.this);
		}
		return true;
	}
	
	// 编辑广播
	@Override
	public boolean keyYellow(KeyEvent event) {
		SELECT_BUTTON_ITEM = 3;
		// Same flow again for the radio editor.
		if (getPvrManager().size() > 0){
			getPvrManager().stopAllPvr(null, new PvrStateManager.PvrInterface() {
				@Override
				public void succeed() {
					getControl().stopTV();
					if (editRadio == null)
				           editRadio = new EditRadio(context);
			        editRadio.startRun(null, MeunEdit.this);
				}
				@Override
				public void failure() {
				}
				@Override
				public void DialogHint(PvrStateManager.PvrDialogInterface inter) {
					showStopDialog(inter);
				}
			});
		}else {
			getControl().stopTV();
	        if (editRadio == null)
	           editRadio = new EditRadio(context);
	        editRadio.startRun(null, MeunEdit.this);
		}
		return true;
	}
	
	// 导出到USB
	@Override
	public boolean keyBlue(KeyEvent event) {
		// Asks for the USB path, then offers the items that can be exported. Item 0 writes the
		// channel list through exportUSB, item 1 calls TunerHttp.setLog and then copies crash
		// files, item 5 (offered only with OSCam enabled) exports "oscam.server", and the other
		// items export the file of that name from /mnt/sdcard/tiartop_dvb/.
		SELECT_BUTTON_ITEM = 4;
		try {
			getFileUtil().getUsbPath(true, new FileUtil.UsbInterface() {
				@Override
				public void onCallback(final String path) {
					if (path.length() >= 1) {
						DvbcoreUtil dvbcoreUtil = DvbcoreXml.paresDvb();// 读取dvbcore配置
						if (!dvbcoreUtil.getOscamEnable().equals("0")) {
							String tvstr = context.getString(R.string.program_list);
							String log = context.getString(R.string.select_log);
							String acc = context.getString(R.string.menu_upprogram_file_acc);
							// With OSCam enabled the list has six entries; otherwise four.
							fileType = new String[] { tvstr, log, "epgserver.txt", "epgidx.txt", "SoftCam.Key", acc };
						} else {
							String tvstr = context.getString(R.string.program_list);
							String log = context.getString(R.string.select_log);
							fileType = new String[] { tvstr, log, "epgserver.txt", "epgidx.txt" };
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(context.getString(R.string.dialog_up_usb));
						builder.setSingleChoiceItems(fileType, dialogItem, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialogItem = which;
							}
						});
						builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (dialogItem == 0)
									exportUSB(path);
								else if (dialogItem == 1) {
									TunerHttp.setLog();
									copyCrash(path);
								} else if (dialogItem == 5)
									exportFile(path, "oscam.server");
								else
									exportFile(path, fileType[dialogItem]);
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			});
		} catch (FileUtil.UsbInterfaceException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	// Worker that writes the whole channel list as XML to the USB stick. The UI thread sets the
	// path and the running flag before starting it; run() clears the flag when it finishes, and
	// only then can another export begin.
	private class ExportRun implements Runnable {
		private boolean isRuning = false;
		private String usbPath = "";
		
		public boolean isRuning() {
			return isRuning;
		}
		
		public void setRuning(boolean isRuning) {
			this.isRuning = isRuning;
		}
		
		public void setUsbPath(String usbPath) {
			this.usbPath = usbPath;
		}
		
		@Override
		public void run() {
			FileOutputStream fos = null;
			try {
				String str = usbPath + "/channel_list.xml";
				File fileXml = new File(str);
				// Tries file creation once more and waits 500 ms; reports failure if the file
				// still does not exist.
				if (!fileXml.exists()) {
					fileXml = getFileUtil().createSDFile(str);
					Thread.sleep(500);
				}
				// A null or still-missing file goes to the FileNotFoundException branch, which
				// reports failure.
				if (fileXml == null || !fileXml.exists())
					throw new FileNotFoundException(str);
				ArrayList<String> idList = new ArrayList<String>();
				getIdList(idList);
				
				fos = new FileOutputStream(fileXml);
				
				// setChannelXml writes the TV list, radio list and satellite ids into the stream;
				// a result of -1 is reported as failure and any other value as success.
				int res = ChannelXml.setChannelXml(getControl().getTvList(), getControl().getBroadList(), idList, fos);
				
				LogUtils.w(getControl().getTvList()+"=size");
				
				LogUtils.d("执行到写入文件...");
				
				// Waits one second after writing and before reporting the result.
				Thread.sleep(1000);
				if (res == -1)
					mHandler.sendEmptyMessage(EXPORT_FAILURE);
				else
					mHandler.sendEmptyMessage(EXPORT_SESUCESS);
			} catch (FileNotFoundException e) {
				mHandler.sendEmptyMessage(EXPORT_FAILURE);
				Globals.logException(e);
			} catch (InterruptedException e) {
				mHandler.sendEmptyMessage(EXPORT_FAILURE);
				Globals.logException(e);
			} finally {
				// The stream is flushed and synced before closing, so the file is on the USB
				// device before the next export is allowed.
				if (fos != null) {
					try {
						fos.flush();
						fos.getFD().sync();
						fos.close();
					} catch (IOException e) {
						Globals.logException(e);
					}
				}
			}
			isRuning = false;
		}
	}
	
	// Worker that loads channel_list.xml from the USB stick, replacing the current channels. It
	// stops recordings and playback first because the channel data is about to change.
	private class ImportRun implements Runnable {
		private boolean isRuning = false;
		private String usbPath = "";
		
		public boolean isRuning() {
			return isRuning;
		}
		
		public void setRuning(boolean isRuning) {
			this.isRuning = isRuning;
		}
		
		public void setUsbPath(String usbPath) {
			this.usbPath = usbPath;
		}
		
		@Override
		public void run() {
			String filewithpath = usbPath + "/channel_list.xml";
			File fileXml = new File(filewithpath);
			// A result message is sent only when the file exists; the running flag is cleared
			// either way.
			if (fileXml.exists()) {
				getPvrManager().stopAllPvr(null, null);
				getControl().stopTV();
				ReadFile read = new ReadFile(context);
				// ReadFile returns an int array: -1 in element 0 means failure, and element 1 is
				// the count passed in msg.arg1 for the toast.
				int[] iret = read.readFile(usbPath, "channel_list.xml");
				if (iret[0] != -1) {
					// The loaded channels are saved only on success, before the success message is
					// sent.
					getControl().saveChannel(context);
					Message message = new Message();
					message.arg1 = iret[1];
					message.what = IMPORT_SESUCESS;
					mHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.arg1 = iret[1];
					message.what = IMPORT_FAILURE;
					mHandler.sendMessage(message);
				}
			}
			isRuning = false;
		}
	}
}
