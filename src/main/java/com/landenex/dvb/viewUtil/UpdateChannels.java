/*
 * Checks a remote server for a channel-list update and, when this device qualifies, asks the user
 * and then replaces the stored channel lineup. updateChancels runs isUpdate on a new thread, which
 * reads the upgrade URL from a local config, posts to it, parses the reply using hardware-version
 * and ID tags, and tests the eth0 MAC against a range. Outcomes go to mHandler, which shows the
 * prompt or a failure toast. Confirming starts DownloadApkThread, which fetches the channel XML,
 * wipes playback, EPG, channel and favourite data through updataChannels, stores the new lists and
 * posts DOWNLOAD_FINISH. The fields info and mDownloadDialog are shared between these worker
 * threads and the handler.
 */
package com.landenex.dvb.viewUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.landenex.dvb.R;
import com.landenex.dvb.common.ChannelControl;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.PvrStateManager;
import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.db.EpgDB;
import com.landenex.dvb.db.FaverDB;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.DvbcoreUtil;
import com.landenex.dvb.entity.UpDateInfo;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.ProgramMnr;
import com.landenex.dvb.view.AcitivityAssist;
import com.landenex.dvb.view.VersionInfo;
import com.landenex.dvb.xml.ChannelXml;
import com.landenex.dvb.xml.DvbcoreXml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class UpdateChannels {

	private Context context;
	private UpDateInfo info;
	/**
	 * Message codes posted by worker threads so that toasts, dialogs and list refreshes run on
	 * mHandler's thread.
	 */
	private static final int DOWNLOAD_FAILURE = 4097;
	private static final int DOWNLOAD_DIALOG = 4098;
	private static final int DOWNLOAD_FINISH = 4099;
	private Dialog mDownloadDialog;
	/**
	 * A Handler built without a Looper binds to the looper of the thread constructing
	 * UpdateChannels, so instances must be created on a thread that has one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached both on errors and when the device is not eligible, so the user sees the
			// same failure toast in either case.
			case DOWNLOAD_FAILURE: {
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
					mDownloadDialog = null;
				}
				MyToast toast = new MyToast(context);
				toast.setText(context.getString(R.string.oprate_Fail));
				toast.setDuration(10000);
				toast.show();
				break;
			}
			case DOWNLOAD_DIALOG: {
				showDownloadDialog();
				break;
			}
			case DOWNLOAD_FINISH: {
				AcitivityAssist.getInstance().updataTvList(0, 0);
				break;
			}
			default:
				break;
			}
		}
	};

	public UpdateChannels(Context context) {
		this.context = context;
	}

	/**
	 * Returns at once; each call starts its own thread for the network check.
	 */
	public final void updateChancels() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				isUpdate();
			}
		}).start();
	}

	/**
	 * Early returns inside the try still run the finally block with result still false, so any
	 * abort or exception ends in DOWNLOAD_FAILURE.
	 */
	private void isUpdate() {
		boolean result = false;
		InputStream is = null;
		InputStream localIs = null;
		HttpURLConnection conn = null;
		DvbcoreUtil dvbcoreUtil = new DvbcoreUtil();
		try {
			localIs = new FileInputStream("/data/tiartop_dvb/dvbcore.xml");
			DvbcoreXml.parseXmlDvbcore(localIs, dvbcoreUtil);
			LogUtils.d("------>" + dvbcoreUtil.toString());
			URL url = new URL(dvbcoreUtil.getUpGradeUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.connect();
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				info = new UpDateInfo();
				String hardVersion = getHardVersion();
				// An empty file makes readLine return null, so isEmpty throws here; the general
				// catch turns that into a failure too.
				if (hardVersion.isEmpty()) {
					return;
				}
				// The tags are built as prefix plus file contents, e.g. "3" becomes "HV3", and
				// passed with the response to parseXmlUpdate.
				hardVersion = "HV" + hardVersion;
				String id = getID();
				if (id.isEmpty()) {
					return;
				}
				id = "ID" + id;
				DvbcoreXml.parseXmlUpdate(hardVersion, id, is, info);
				LogUtils.d("------>" + info.toString());
				String macText = VersionInfo.getEth0MacAddress();
				if (macText == null) {
					return;
				}
				// The update is offered only when the device MAC lies strictly inside the published range
				macText = macText.replace(":", "");
				// Example: "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E" and parses as hex
				// 0x001A2B3C4D5E; 48 bits fit in a long. A malformed MAC throws
				// NumberFormatException and counts as failure.
				long macLong = Long.parseLong(macText, 16);
				if (macLong > info.getStartMac() && macLong < info.getEndMac()) {
					result = true;
				}
			}
		} catch (Exception e) {
			Globals.logException(e);
		} finally {
			try {
				if (localIs != null) {
					localIs.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
				// The outcome message is posted only after all closes succeed; an IOException from
				// a close skips it.
				if (result) {
					mHandler.sendEmptyMessage(DOWNLOAD_DIALOG);
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the handler thread. The progress dialog is kept in mDownloadDialog so the download
	 * thread or the failure handler can dismiss it.
	 */
	private void showDownloadDialog() {
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setTitle(R.string.soft_update_channels_title);
		builder.setMessage(R.string.soft_update_channels_info);
		builder.setRightButton(R.string.soft_update_updatebtn,
				new TtDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, View v) {
						mDownloadDialog = ProgressDialog.show(context, "",
								context.getString(R.string.soft_updating));
						new DownloadApkThread().start();
					}
				});
		builder.setLeftButton(R.string.soft_update_cancel,
				new TtDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, View v) {
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Reads info set by isUpdate, so it is started only after a successful check.
	 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			InputStream is = null;
			try {
				URL url = new URL(info.getChannelUrl());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				is = conn.getInputStream();
				ArrayList<Channel> tvList = new ArrayList<Channel>();
				ArrayList<Channel> broadList = new ArrayList<Channel>();
				ChannelXml.parseChannelXml(is, tvList, broadList, context);
				// When both lists are empty nothing stored is touched, so the current lineup
				// stays.
				if (tvList.isEmpty() && broadList.isEmpty()) {
					mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
				} else {
					updataChannels(tvList, broadList);
					// message.obj carries the last TV channel, or the last radio channel when
					// there are no TV channels.
					if (tvList.isEmpty()) {
						Message message = new Message();
						message.what = DOWNLOAD_FINISH;
						message.obj = broadList.get(broadList.size() - 1);
						mHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = DOWNLOAD_FINISH;
						message.obj = tvList.get(tvList.size() - 1);
						mHandler.sendMessage(message);
					}
				}
			} catch (MalformedURLException e) {
				Globals.logException(e);
				mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
			} catch (IOException e) {
				Globals.logException(e);
				mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (mDownloadDialog != null) {
						mDownloadDialog.dismiss();
						mDownloadDialog = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Playback is stopped and recordings ended before the databases are emptied, then EPG,
	 * channels and favourites are cleared, the new lists added and the control state saved.
	 */
	private void updataChannels(ArrayList<Channel> tvList,
			ArrayList<Channel> broadList) {
		getControl().stopTV();
		getControl().clear();
		getPvrManager().stopAllPvr(null, null);
		// All five playInfos slots are reset to zero.
		Constant.playInfos[0] = 0;
		Constant.playInfos[1] = 0;
		Constant.playInfos[2] = 0;
		Constant.playInfos[3] = 0;
		Constant.playInfos[4] = 0;

		EpgDB epgDb = EpgDB.singleInstance(context);
		epgDb.deleteAllEpg();
		ChannelDB channelDB = ChannelDB.singleInstance(context);
		channelDB.removeAll();
		Globals.favorList.clear();
		FaverDB mFavDB = FaverDB.singleInstance(context);
		// addInitFav receives Globals.favorList right after it was cleared.
		mFavDB.clearFavList(null);
		mFavDB.addInitFav(Globals.favorList);
		ProgramMnr programMnr = ProgramMnr.instance(context);
		programMnr.addTVPrograms(tvList);
		programMnr.addBroadPrograms(broadList);
		getControl().saveChannel(context);
	}

	private ChannelControl getControl() {
		return ChannelControl.singleInstance(context);
	}

	private PvrStateManager getPvrManager() {
		return PvrStateManager.SingleInstance();
	}


	/**
	 * Returns the first line of the file, null if the file is empty, or "" if it is missing or
	 * unreadable; isUpdate aborts on "".
	 */
	private String getHardVersion() {
		File file = new File("/data/tiartop_dvb/hardware_version.txt");
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String s = br.readLine();
			br.close();
			return s;
		} catch (FileNotFoundException e) {
			Globals.logException(e);
		} catch (IOException e) {
			Globals.logException(e);
		}
		return "";
	}

	/**
	 * Same reading rules as getHardVersion, applied to the device ID file.
	 */
	private String getID() {
		File file = new File("/data/tiartop_dvb/id.txt");
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String s = br.readLine();
			br.close();
			return s;
		} catch (FileNotFoundException e) {
			Globals.logException(e);
		} catch (IOException e) {
			Globals.logException(e);
		}
		return "";
	}
}
