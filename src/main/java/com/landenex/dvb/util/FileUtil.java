/*
 * Singleton helper for external-storage paths and for picking a USB mount point. getUsbPath probes
 * the /mnt/sdX/sdXN paths and passes the result to a UsbInterface callback held in a shared field.
 * With one mount it calls back directly. With none, it shows a toast through mHandler and sends an
 * empty string. With several, it shows a selection dialog that reports the tapped path, or the
 * first path if the dialog is still open after 20 seconds.
 */
package com.landenex.dvb.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.viewUtil.MyToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class FileUtil {
	private String SDPATH;
	private Context context;
	private UsbInterface inter;
	private static FileUtil mFileUtil;

	private static final int SHOW_SELECT_DIALOG = 10551296;
	private static final int SHOW_TOAST = SHOW_SELECT_DIALOG + 1;

	/**
	 * The no-argument Handler constructor binds this handler to the Looper of the thread that
	 * first builds the singleton, and construction throws if that thread has no Looper.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_SELECT_DIALOG:
				if (msg.arg1 == 0) {
					showSelector((ArrayList<String>) msg.obj, true);
				} else {
					showSelector((ArrayList<String>) msg.obj, false);
				}
				break;
			case SHOW_TOAST:
				showToast();
				break;

			}

		}
	};

	/**
	 * Unlike createSDDir and isFileExist, this method uses the name as given, without the
	 * getSDPath prefix. A failed create is only logged, and the File is still returned.
	 */
	public File createSDFile(String filename) {
		File file = new File(filename);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {

				Globals.logException(e);
			}
		}
		return file;
	}

	/**
	 * mkdir creates only the last path segment, so the parent must already exist. Its result is
	 * ignored.
	 */
	public File createSDDir(String dirName) {
		File dir = new File(getSDPath() + dirName);
		dir.mkdir();
		return dir;
	}

	public boolean isFileExist(String fileName) {
		File file = new File(getSDPath() + fileName);
		return file.exists();
	}

	/**
	 * inter is stored before the null check. A second call while a dialog is open makes that
	 * dialog report to the new callback. With exactly one mount the callback runs on the caller's
	 * thread; otherwise it runs on mHandler's thread.
	 */
	public void getUsbPath(boolean isCancelable, UsbInterface inter)
			throws UsbInterfaceException {
		this.inter = inter;

		if (inter == null) {
			throw new UsbInterfaceException("UsbInterface不能为空");
		}

		ArrayList<String> list = new ArrayList<String>();
		searchUsbPath(list);
		if (list.size() < 1) {
			mHandler.sendEmptyMessage(SHOW_TOAST);
		} else if (list.size() > 1) {
			showUsbHide(list, isCancelable);
		} else {
			this.inter.onCallback(list.get(0));
		}
	}

	// Probes the mount points /mnt/sdX/sdXN for X in a..z and N in 0..9
	private void searchUsbPath(ArrayList<String> list) {
		File file;
		for (char i = 'a'; i <= 'z'; i++) {
			for (int j = 0; j < 10; j++) {
				String path = "/mnt/sd" + i + "/sd" + i + j;
				file = new File(path);
				if (file.exists()) {
					list.add(path);
				}
			}
		}
	}

	private FileUtil() {
		this(null);
	}

	private FileUtil(Context context) {
		this.context = context;
	}

	public void showUsbHide(ArrayList<String> list, boolean isCancelable) {
		Message message = new Message();
		message.obj = list;
		if (isCancelable) {
			message.arg1 = 0;
		} else {
			message.arg1 = 1;
		}
		message.what = SHOW_SELECT_DIALOG;
		mHandler.sendMessage(message);
	}

	private void showToast() {
		MyToast toast = new MyToast(context);
		toast.setDuration(5000);
		toast.setText(R.string.dialog_usb_title);
		toast.show();
		this.inter.onCallback("");
	}

	private void showSelector(final ArrayList<String> list,
			final boolean isCancelable) {
		// With fewer than two paths there is nothing to choose from, so the callback gets an empty
		// string.
		if (list == null || list.size() < 2) {
			inter.onCallback("");
			return;
		}
		final String[] arr = list.toArray(new String[list.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dialog_select_usb);
		if (!isCancelable) {
			builder.setCancelable(false);
		}
		builder.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				FileUtil.this.inter.onCallback(arr[which]);
			}

		});
		final AlertDialog dialog = builder.create();
		dialog.show();
		// After 20 seconds this fires on the thread that built the dialog. It reports arr[0] only
		// if the dialog is still showing, so an earlier tap cannot cause a second callback, and a
		// cancelled dialog produces no callback at all.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					FileUtil.this.inter.onCallback(arr[0]);
				}
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(20 * 1000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public String getSDPath() {
		// The path is cached after the first call and refreshed when null or shorter than three
		// characters. A trailing slash is appended so that names can be concatenated directly.
		if (SDPATH == null || SDPATH.length() < 3) {
			SDPATH = Environment.getExternalStorageDirectory() + "/";
		}
		
		return SDPATH;
	}

	/**
	 * Later calls keep the first instance and replace its Context only when a non-null one is
	 * passed.
	 */
	public static FileUtil singleInterest(Context context) {
		if (mFileUtil == null) {
			mFileUtil = new FileUtil(context);
		} else if (context != null) {
			mFileUtil.context = context;
		}
		return mFileUtil;
	}

	public interface UsbInterface {

		public void onCallback(String path);
	}

	public class UsbInterfaceException extends Exception {

		private static final long serialVersionUID = 533854535537735838L;

		public UsbInterfaceException(String msg) {
			super(msg);
		}
	}
}
