/*
 * Lists the recordings found in the PVR folder of a USB drive and plays them full screen in a
 * MediaPlayer drawn on a SurfaceView. Remote-control keys move the selection, delete files, lock
 * or unlock entries behind a stored password, and control playback, including stepped forward and
 * rewind seeking. A one-second Timer task rescans the drive until a scan has been applied, and
 * moves progress, hide-bar and play-indicator state into the UI Handler. The Handler, the key
 * handlers and the task share the recording list, the lock set, the selected position and several
 * second-based counters. stratThread or CallBack must run before playback, because they start the
 * timer and register the receiver that finishThread and keyBlue later tear down.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.PvrAdapter;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.PvrStateManager;
import com.landenex.dvb.entity.PvrMatter;
import com.landenex.dvb.util.FileUtil;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.MyToast;
import com.landenex.dvb.viewUtil.PassDialog;
import com.landenex.dvb.viewUtil.TtDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"SimpleDateFormat","HandlerLeak","InflateParams"})
public class MeunPvr extends ParentView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, SurfaceHolder.Callback,MediaPlayer.OnCompletionListener{
	// Class name of the record intent captured in stratThread; onRecall compares it with
	// "MainAcitivity" to decide how to leave.
	String name="";
	// Custom broadcast actions handled by usbReceiver. PLAY stops further USB rescans and STOP
	// returns to the list.
	private static final String PLAY = "com.tiartop.dvb.acitivity.pvrmanager.play";
	private static final String STOP = "com.tiartop.dvb.acitivity.pvrmanager.stop";
	// These hold the same action strings as Intent.ACTION_MEDIA_MOUNTED and
	// Intent.ACTION_MEDIA_EJECT, which intentFilterReceiver registers.
	private static final String USB_OK = "android.intent.action.MEDIA_MOUNTED";
	private static final String USB_NO = "android.intent.action.MEDIA_EJECT";
	// pvr--------------------
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private RelativeLayout listRelative;
	private ListView pvrListView;
	// Names of locked recordings. It is shared by reference with the adapter, loaded from MySpf in
	// getPvrLockList and saved back in finishThread.
	private Set<String> sets = new HashSet<String>();
	private Button playButton;
	private Button deleteButton;
	private TextView laodView;
	private TextView playStatesView;
	private PvrAdapter pvrAdapter;
	// Recordings shown in the list, sorted by file name. The adapter holds this same instance, so
	// it is cleared and refilled in place, not replaced.
	private ArrayList<PvrMatter> pvrList = new ArrayList<PvrMatter>();
	// player-----------------
	private Button playOrPause;
	private Button pvrSpeed;
	private Button pvrRewind;

	private LinearLayout seekBarLinearLayout;
	private SeekBar seekBar;
	private TextView timeTextView;
	private PlayRun playRun;
	private AudioManager mAudioManager;

	private EpgManager mEpgManager;

	private MyTask clockTask;
	private Timer clockTimer;
	// When true, the timer sends LONG_CLICK once the bar counter passes 1, which seeks the player
	// to currentTiem.
	private boolean isLongClick = false;
	// When true, the timer copies the player's position into currentTiem. Seeking and pausing
	// clear it so a pending target is not overwritten.
	private boolean isSeekBar = false;
	private final int UPDATA_PVR_LIST = 0x101;
	private final int HIDE_PLAY_VIEW = 0x103;
	private final int UP_PROGRESSBAR = 0x104;
	private final int LONG_CLICK = 0x105;
	private final int PLAY_IDENTIFIER = 0xa00101;
	private final int WAIT_LAODING_SHOW = 0xa0106;
	private final int WAIT_LAODING_HIDE = 0xa0108;
	// Index of the selected recording. It is also the entry that playback, deletion, locking and
	// time filling act on.
	private int position = 0;
	// Counts timer ticks while the playback bar is shown. At 5 the bar is hidden. Forward and
	// rewind also read it to tell a repeated press from a first press.
	private int ChannelBarTime = 0;
	// Duration and playback position of the current recording, both in whole seconds.
	private int totalTiem = 0;
	private int currentTiem = 0;
	// Position of the last recording that reached preparedPlay. It lets a replay of the same entry
	// be told apart from a new one.
	private int con = 0;
	// Seek step in seconds for forward and rewind. It is recomputed in preparedPlay as 5% of the
	// duration, with a minimum of 3.
	private int speedVolue = 3;
	// Date format used for the list's modification date, for example "2020-01-31" for a file
	// changed on that day.
	private SimpleDateFormat yy = new SimpleDateFormat("yyyy-MM-dd");

	public MeunPvr(Context context) {
		super(context);
		inflate(R.layout.meun_pvr_layout);
	}

	// Runs all view updates on the UI thread. The timer thread, the duration thread and the player
	// callbacks only post the message codes below to it.
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case UPDATA_PVR_LIST:
						// arg1 0 comes from a finished USB scan. arg1 1 comes from the duration
						// thread, and only refreshes the list, so the duration lookup is not
						// started again in a loop.
						if (msg.arg1 == 0) {
							// Marks the scan as applied, so the timer task stops rescanning until
							// a mount broadcast clears the flag.
							clockTask.setUsbData(true);
							updatePvrList();
							getTimeDuration();
						} else if (msg.arg1 == 1) {
							updatePvrList();
						}
						break;
					case HIDE_PLAY_VIEW:
						// Resetting the counter here lets the next forward, rewind or pause press
						// treat the bar as freshly shown.
						ChannelBarTime = 0;
						seekBarLinearLayout.setVisibility(View.GONE);
						pvrSpeed.setVisibility(View.GONE);
						pvrRewind.setVisibility(View.GONE);
						break;
					case UP_PROGRESSBAR:
						// The bar is refreshed only while visible. For example, currentTiem 65 and
						// totalTiem 3725 show "01:05/01:02:05".
						if (seekBarLinearLayout.getVisibility() == View.VISIBLE) {
							seekBar.setProgress(currentTiem);
							timeTextView.setText(getPvrTime(currentTiem) + "/" + getPvrTime(totalTiem));
						}
						break;
					case LONG_CLICK:
						try {
							// Clearing isLongClick makes this seek run once per step sequence, and
							// setting isSeekBar lets the timer resume tracking the real position.
							isLongClick = false;
							isSeekBar = true;
							if (currentTiem != 0 && mediaPlayer != null) {
								pvrSpeed.setVisibility(View.GONE);
								pvrRewind.setVisibility(View.GONE);
								// currentTiem is in seconds and seekTo takes milliseconds, so a
								// target of 90 seconds becomes 90000.
								mediaPlayer.seekTo(currentTiem * 1000);
							}
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						break;
					case WAIT_LAODING_SHOW:
						if (laodView.getVisibility() == View.GONE) {
							laodView.setVisibility(View.VISIBLE);
						}
						String load = context.getResources().getString(R.string.dialog_wait_loading);
						laodView.setText(load);
						break;
					case WAIT_LAODING_HIDE:
						if (laodView.getVisibility() == View.VISIBLE) {
							laodView.setVisibility(View.GONE);
						}
						break;
					case PLAY_IDENTIFIER:
						// Called every fourth playing tick, this alternates the play icon between
						// shown and hidden while playback runs.
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							if (playStatesView.getVisibility() == View.VISIBLE) {
								playStatesView.setVisibility(View.GONE);
							} else {
								playStatesView.setVisibility(View.VISIBLE);
								Drawable drawable = context.getResources().getDrawable(R.drawable.play);
								playStatesView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
							}
						}
						break;
					default:
						break;
					}
				}
			};

	// Pushes the list and lock set into the adapter and restores the selection. If the position is
	// past the end, for example after the last entry was deleted, it falls back to 0 without
	// moving the list's selection.
	private void updatePvrList() {
		pvrAdapter.setList(pvrList, sets);
		if (position < pvrList.size()) {
			pvrListView.setSelection(position);
		} else {
			position = 0;
		}
		pvrListView.requestFocus();
	}

	// Yellow key action. After the correct password, the selected recording's name is added to or
	// removed from the lock set.
	private void upPvrAdapterLock() {
		if (pvrList.size() >= 1) {
			String pvrName = pvrList.get(position).getName();
			if (pvrName != null && !pvrName.isEmpty()) {
				passworkDialog(pvrName);
			}
		}
	}

	// Returns the file's modification date as yyyy-MM-dd, or "" if reading or formatting fails.
	private String getCreateTime(File file) {
		String res = "";
		try {
			Date date = new Date(file.lastModified());// 取得文件最后一次修改时间
			res = yy.format(date);// 用yy的格式格式化修改时间
		} catch (Exception e) {
			Globals.logException(e);
		}
		return res;
	}

	private void getTimeDuration() {
		if (pvrList != null && !pvrList.isEmpty()) {
			// The lookup runs off the UI thread over a copy of the list and writes each entry's
			// time directly. Entries whose reported time is empty or "0" keep their previous text.
			final ArrayList<PvrMatter> items = new ArrayList<PvrMatter>(pvrList);
			new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < items.size(); i++) {
						String ti = getPvrManaer().pvrTime(items.get(i).getUrl());
						if (ti != null && !ti.isEmpty() && !ti.equals("0")) {
							items.get(i).setTime(getPvr2Time(Integer.valueOf(ti)));
						}
					}
					// arg1 1 makes the handler only refresh the list, and not start another
					// duration lookup.
					Message message = new Message();
					message.arg1 = 1;
					message.what = UPDATA_PVR_LIST;
					handler.sendMessage(message);
				}
			}.start();
		}
	}

	// Formats seconds as MM:SS, or HH:MM:SS when there is at least one hour. For example, 125
	// gives "02:05" and 3725 gives "01:02:05". An hour count of ten or more is printed without
	// padding.
	private String getPvrTime(int timeLong) {
		String time = "";
		int second = timeLong % 60;
		timeLong /= 60;
		int minute = timeLong % 60;
		timeLong /= 60;
		int hour = timeLong;
		if (hour != 0 && hour < 10) {
			time = time + "0" + hour + ":";
		} else if (hour != 0) {
			time = time + hour + ":";
		}
		if (minute < 10) {
			time = time + "0" + minute + ":";
		} else {
			time = time + minute + ":";
		}
		if (second < 10) {
			time = time + "0" + second;
		} else {
			time = time + second;
		}
		return time;
	}

	// Like getPvrTime, but the hour field is always shown, so 125 gives "00:02:05". This form is
	// stored as a recording's duration text.
	private String getPvr2Time(int timeLong) {
		String time = "";
		int second = timeLong % 60;
		timeLong /= 60;
		int minute = timeLong % 60;
		timeLong /= 60;
		int hour = timeLong;
		if (hour < 10) {
			time = time + "0" + hour + ":";
		} else {
			time = time + hour + ":";
		}
		if (minute < 10) {
			time = time + "0" + minute + ":";
		} else {
			time = time + minute + ":";
		}
		if (second < 10) {
			time = time + "0" + second;
		} else {
			time = time + second;
		}
		return time;
	}

	// Appends every regular file in path/PVR/ whose name does not contain ".idx", then sorts the
	// whole list by name. The caller must clear pvrList first, or entries are duplicated. If the
	// folder does not exist, the list is left unchanged.
	private void setPvrList(String path) {
		String s = path + "/PVR/";
		File file = new File(s);
		if (file.exists()) {
			File[] tempList = file.listFiles();
			for (int i = 0; i < tempList.length; i++) {
				if (tempList[i].isFile() && !tempList[i].getName().contains(".idx")) {
					PvrMatter pvrMatter = new PvrMatter();
					pvrMatter.setName(tempList[i].getName());
					pvrMatter.setDate(getCreateTime(tempList[i]));
					// Size in thousands of bytes, shown with one truncated decimal. For example,
					// 2,345,678 bytes gives k 2345, m 2 and d 345, so "2.3M".
					int k = (int) (getFileSize(s, tempList[i].getName()) / 1000);
					int d = k % 1000;
					int m = k / 1000;
					pvrMatter.setSize(m + "." + d / 100 + "M");
					pvrMatter.setTime("");
					pvrMatter.setUrl(s + tempList[i].getName());
					pvrList.add(pvrMatter);
				}
			}
			Collections.sort(pvrList, new Comparator<PvrMatter>() {
				public int compare(PvrMatter o1, PvrMatter o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
		}
	}

	// The size comes from the file's length, read after opening a fresh stream. Any open or read
	// failure gives 0, which shows as "0.0M".
	private long getFileSize(String path, String name) {
		try {
			InputStream fis = new FileInputStream(path + name);
			long l = new File(path + name).length();
			fis.close();
			return l;
		} catch (FileNotFoundException e) {
			Globals.logException(e);
		} catch (IOException e) {
			Globals.logException(e);
		}
		return 0;
	}

	// Tells whether a name is in the lock set. A null or empty name is never locked.
	private boolean equalsPvrName(String pvrName) {
		if (pvrName == null || pvrName.isEmpty())
			return false;
		boolean z = false;
		for (String name : sets) {
			if (name != null && !name.isEmpty() && name.equals(pvrName)) {
				z = true;
				break;
			}
		}
		return z;
	}

	// A password of at least four characters that matches the stored one toggles the lock and
	// refreshes the adapter. Any other input calls onRestart on the builder. The change stays in
	// memory until finishThread saves it.
	private void passworkDialog(final String pvrName) {
		final PassDialog.Builder builder = new PassDialog.Builder(context);
		builder.setCallBackPassWork(new PassDialog.CallBackPassWork() {
			@Override
			public void callBackPass(DialogInterface dialog, String passWork) {
				if (passWork != null && passWork.length() >= 4) {
					if (MySpf.getPassWord(context).equals(passWork)) {
						dialog.dismiss();
						if (equalsPvrName(pvrName)) {
							sets.remove(pvrName);
						} else {
							sets.add(pvrName);
						}
						pvrAdapter.setList(pvrList, sets);
					} else {
						builder.onRestart();
					}
				} else {
					builder.onRestart();
				}
			}
		}).show();
	}

	// Re-entry path, for example after the EPG view opened by the blue key. noClockTimer(false)
	// keeps the existing list without a rescan. The timer and the receiver are set up again
	// because offClockTimer removed them.
	@Override
	public void CallBack(Intent intent) {
		Globals.setHandler(handler);
		Globals.setUiType(STOP_VIEW);
		getPvrLockList();
		noClockTimer(false);
		updatePvrList();
		intentFilterReceiver();
	}

	@Override
	public void initModule(View view) {
		surfaceView = (SurfaceView) view.findViewById(R.id.pvrSurfaceView);
		listRelative = (RelativeLayout) view.findViewById(R.id.pvrListRelative);
		pvrListView = (ListView) view.findViewById(R.id.pvr_list);
		playButton = (Button) view.findViewById(R.id.pvr_play);
		deleteButton = (Button) view.findViewById(R.id.pvr_delete);
		laodView = (TextView) view.findViewById(R.id.laodingTextView);
		playStatesView = (TextView) view.findViewById(R.id.pvrManagerPlayStatus);
		playOrPause = (Button) view.findViewById(R.id.pvrPlayOrPause);
		pvrSpeed = (Button) view.findViewById(R.id.pvrSpeed);
		pvrRewind = (Button) view.findViewById(R.id.pvrRewind);
		seekBarLinearLayout = (LinearLayout) view.findViewById(R.id.pvrLinearLayout);
		seekBar = (SeekBar) view.findViewById(R.id.pvrSeekBar);
		timeTextView = (TextView) view.findViewById(R.id.pvrTime);
		pvrListView.setOnKeyListener(this);
		playButton.setOnKeyListener(this);
		deleteButton.setOnKeyListener(this);
		playOrPause.setOnKeyListener(this);
		pvrAdapter = new PvrAdapter(pvrList, sets, context);
		pvrListView.setAdapter(pvrAdapter);
	}

	@Override
	public void startRun(Intent intent,RecordIntent inter) {
		super.startRun(intent, inter, STOP_VIEW);
	}

	// First entry path. noClockTimer(true) leaves the USB flag cleared, so the first timer tick,
	// after 100 ms, scans the drive.
	@Override
	public void stratThread(Intent intent) {
		System.out.println("--------------stratThread");
		Globals.setHandler(handler);
		Globals.setUiType(STOP_VIEW);
		getPvrLockList();
		noClockTimer(true);
		intentFilterReceiver();
		if(getRecordIntent()!=null){
			name =getRecordIntent().getClassName();
		}
	}

	@Override
	public void stratHandle(Intent intent,View Views) {
		
	}
	// Both branches start playing Constant.playInfos[4]. Only when the view was opened from
	// "MainAcitivity" is the record cleared and showView(null) called first.
	@Override
	protected void onRecall(Intent intent) {
		super.onRecall(intent);
		if(name.equals("MainAcitivity")){
			onClearRecord();
			AcitivityAssist.getInstance().showView(null);
			AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
		}else{
			AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
		}
	}

	// The lock set is saved before teardown. offClockTimer then releases the timer, the player and
	// the receiver.
	@Override
	public void finishThread() {
		MySpf.savePvrs(sets, context);
		offClockTimer();
	}

	@Override
	public void finishHandle() {
		if (laodView.getVisibility() == View.VISIBLE) {
			laodView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean keyMenu(KeyEvent event) {
		return false;
	}

	// Exit leaves the view from the list, or stops playback and returns to the list when the play
	// button has focus. Either way the key is consumed.
	@Override
	public boolean keyExit(KeyEvent event) {
		if (listRelative.getVisibility() == View.VISIBLE) {
			onRecall(null);
		} else if (playOrPause.isFocused()) {
			backgPvrListView();
		}
		return true;
	}

	// On the list, a locked entry asks for the password before it plays. During playback, OK
	// toggles pause only once the current preparation has finished, which is when playRun reports
	// isPlaying.
	@Override
	public boolean keyOk(KeyEvent event) {
		if (pvrList.size() >= 1) {
			if (pvrListView.isFocused()) {
				if (equalsPvrName(pvrList.get(position).getName())) {
					passworkDialogPlay(pvrList.get(position).getName());
				} else {
					playUrl(pvrList.get(position).getUrl());
				}
			} else if (playOrPause.isFocused()) {
				if (playRun != null && playRun.isPlaying()) {
					pvrRewind.setVisibility(View.GONE);
					pvrSpeed.setVisibility(View.GONE);
					if (mediaPlayer.isPlaying()) {
						pausePvr();
					} else {
						startPvr();
					}
				}
			}
		}
		return true;
	}

	// Moves the selection with wraparound. With three entries, Up from 0 goes to 2, and Down from
	// 2 goes to 0.
	@Override
	public boolean keyUp(KeyEvent event) {
		if (pvrListView.isFocused()) {
			if (pvrList.size() > 0) {
				position = position - 1;
				if (position < 0) {
					position = pvrList.size() - 1;
				}
			pvrListView.setSelection(position);
			}
		}
		return true;
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		if (pvrListView.isFocused()) {
			if (pvrList.size() > 0) {
				position = position + 1;
				if (position >= pvrList.size()) {
					position = 0;
				}
				pvrListView.setSelection(position);
			}
		}
		return true;
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		if (playOrPause.isFocused()) {
			if (playRun != null&& playRun.isPlaying()) {
				rewindPvr();
			}
		}
		return true;
	}

	@Override
	public boolean keyRight(KeyEvent event) {
		if (playOrPause.isFocused()) {
			if (playRun != null&& playRun.isPlaying()) {
				forwardPvr();
			}
		}
		return true;
	}

	// After confirmation, the recording at the current position is deleted, along with its ".idx"
	// companion file, its lock entry and its list row. updatePvrList then resets the position if
	// it fell past the end.
	@Override
	public boolean keyRed(KeyEvent event) {
		if (!pvrList.isEmpty() && listRelative.getVisibility() == View.VISIBLE) {
			TtDialog.Builder alert = new TtDialog.Builder(this.context);
			alert.setTitle(R.string.ask_delete);
			alert.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, View v) {
					File file1 = new File(pvrList.get(position).getUrl());
					if (file1.exists()) {
						file1.delete();
					}
					File file2 = new File(pvrList.get(position).getUrl() + ".idx");
					if (file2.exists()) {
						file2.delete();
					}
					if (equalsPvrName(pvrList.get(position).getName())) {
						sets.remove(pvrList.get(position).getName());
					}
					pvrList.remove(position);
					updatePvrList();
				}
			});
			alert.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, View v) {
				}
			});
			alert.show();
		}
		return true;
	}

	@Override
	public boolean keyGreen(KeyEvent event) {
		if (pvrList.size() >= 1 && pvrListView.isFocused()) {
			if (equalsPvrName(pvrList.get(position).getName())) {
				passworkDialogPlay(pvrList.get(position).getName());
			} else {
				playUrl(pvrList.get(position).getUrl());
			}
		}
		return true;
	}

	@Override
	public boolean keyYellow(KeyEvent event) {
		if (listRelative.getVisibility() == View.VISIBLE) {
			upPvrAdapterLock();
		}
		return true;
	}

	// The timer, the player and the receiver are torn down before the EPG view opens. CallBack
	// rebuilds them when control comes back.
	@Override
	public boolean keyBlue(KeyEvent event) {
		if (listRelative.getVisibility() == View.VISIBLE) {
			offClockTimer();
			getEpgManager().startRun(null,this);
		}
		return true;
	}

	// Volume keys adjust the system stream and show the system volume UI.
	@Override
	public boolean keyVolumeUp(KeyEvent event) {
		getAudioManager().adjustStreamVolume(AudioManager.STREAM_SYSTEM,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		return true;
	}

	@Override
	public boolean keyVolumeDown(KeyEvent event) {
		getAudioManager().adjustStreamVolume(AudioManager.STREAM_SYSTEM,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		return true;
	}

	// Stop only pauses and Play/Pause only resumes, both only while the play button has focus and
	// no preparation is pending.
	@Override
	public boolean keyStop(KeyEvent event) {
		if (playOrPause.isFocused()) {
			if (playRun != null && playRun.isPlaying()) {
				pausePvr();
			}
		}
		return true;
	}

	@Override
	public boolean keyPlayPause(KeyEvent event) {
		if (playOrPause.isFocused()) {
			if (playRun != null && playRun.isPlaying()) {
				startPvr();
			}
		}
		return true;
	}

	// Unlike the other key handlers, this returns the parent's result instead of always consuming
	// the key.
	@Override
	public boolean keyForward(KeyEvent event) {
		if (playOrPause.isFocused()) {
			if (playRun != null && playRun.isPlaying()) {
				forwardPvr();
			}
		}
		return super.keyForward(event);
	}

	@Override
	public boolean keyRewind(KeyEvent event) {
		if (playOrPause.isFocused()) {
			if (playRun != null && playRun.isPlaying()) {
				rewindPvr();
			}
		}
		return true;
	}

	@Override
	public boolean keyChannelUp(KeyEvent event) {
		if (playOrPause.isFocused()) {
			if (playRun != null && playRun.isPlaying()) {
				channelPvrUp();
			}
		}
		return true;
	}

	@Override
	public boolean keyChannelDown(KeyEvent event) {
		if (playOrPause.isFocused()) {
			if (playRun != null && playRun.isPlaying()) {
				channelPvrDown();
			}
		}
		return true;
	}

	// Channel keys move to the next or previous recording with wraparound. Locked recordings ask
	// for the password first; others start without the isPlaying gate that playUrl applies.
	private void channelPvrUp() {
		if (!pvrList.isEmpty()) {
			position = position + 1;
			if (position >= pvrList.size()) {
				position = 0;
			}
			if (equalsPvrName(pvrList.get(position).getName())) {
				passworkDialogPlay(pvrList.get(position).getName());
				return;
			}
			String url = pvrList.get(position).getUrl();
			if (url != null && !url.isEmpty()) {
				if(playRun==null){
					playRun=new PlayRun();
				}
				handler.sendEmptyMessage(WAIT_LAODING_SHOW);
				playRun.setData(url);
				new Thread(playRun).start();
			}
		}
	}

	// Mirror of channelPvrUp. It steps the position down with wraparound, so from 0 it goes to the
	// last entry.
	private void channelPvrDown() {
		if (!pvrList.isEmpty()) {
			position = position - 1;
			if (position < 0) {
				position = pvrList.size() - 1;
			}
			if (equalsPvrName(pvrList.get(position).getName())) {
				passworkDialogPlay(pvrList.get(position).getName());
				return;
			}
			String url = pvrList.get(position).getUrl();
			if (url != null && !url.isEmpty()) {
				if(playRun==null){
					playRun=new PlayRun();
				}
				handler.sendEmptyMessage(WAIT_LAODING_SHOW);
				playRun.setData(url);
				new Thread(playRun).start();
			}
		}
	}

	// On the correct password, plays whatever entry is at position when the dialog returns. A
	// wrong or short password calls onRestart on the builder.
	private void passworkDialogPlay(final String pvrName) {
		final PassDialog.Builder builder = new PassDialog.Builder(context);
		builder.setCallBackPassWork(new PassDialog.CallBackPassWork() {
			@Override
			public void callBackPass(DialogInterface dialog, String passWork) {
				if (passWork != null && passWork.length() >= 4) {
					if (MySpf.getPassWord(context).equals(passWork)) {
						dialog.dismiss();
						playUrl(pvrList.get(position).getUrl());
					} else {
						builder.onRestart();
					}
				} else {
					builder.onRestart();
				}
			}
		}).show();
	}

	// Because a data scheme is set, a broadcast matches only if its data URI uses "file:". This
	// also holds for the custom PLAY and STOP actions.
	private void intentFilterReceiver() {
		IntentFilter inFilter = new IntentFilter(Intent.ACTION_MEDIA_CHECKING);
		inFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		inFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		inFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		inFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		inFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		inFilter.addAction(PLAY);
		inFilter.addAction(STOP);
		inFilter.addDataScheme("file");
		context.registerReceiver(usbReceiver, inFilter);
	}

	// Mount clears the USB flag so the next tick rescans. Eject stops scanning and leaves
	// playback. Other media actions in the filter are ignored here.
	private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(USB_OK)) {
				if (clockTask != null) {
					clockTask.setUsbData(false);
				}
			} else if (action.equals(USB_NO)) {
				if (clockTask != null) {
					clockTask.setUsbData(true);
				}
				backgPvrListView();
			} else if (intent.getAction().equals(PLAY)) {
				if (clockTask != null) {
					clockTask.setUsbData(true);
				}
			} else if (intent.getAction().equals(STOP)) {
				backgPvrListView();
			}
		}
	};

	// Moves the seek target by one speedVolue step. typ 0 goes forward and typ 1 goes back, only
	// while the counter value intot is below 2 and the result stays inside (0, totalTiem). For
	// example, with currentTiem 100, a step of 90 and totalTiem 1800, forward gives 190 and rewind
	// leaves 100, since 10 is not above 0. Tracking is stopped so the timer later seeks to the
	// target.
	private void inLongClick(int typ, int intot) {
		isLongClick = true;
		isSeekBar = false;
		if (typ == 0) {
			if (currentTiem + speedVolue < totalTiem && intot < 2) {
				currentTiem = currentTiem + speedVolue;
			}
		} else if (typ == 1) {
			if (currentTiem - speedVolue > 0 && intot < 2) {
				currentTiem = currentTiem - speedVolue;
			}
		}
	}

	// Replaces the lock set with the saved one. If nothing is saved, the current set is kept.
	private void getPvrLockList() {
		if (MySpf.getPvrs(context) != null) {
			sets.clear();
			sets.addAll(MySpf.getPvrs(context));
		}
	}

	private PvrStateManager getPvrManaer() {
		return PvrStateManager.SingleInstance();
	}

	private FileUtil getFileUtil() {
		return FileUtil.singleInterest(context);
	}

	// Loads a file into the shared player on a worker thread. isPlaying is false from the start of
	// a preparation until surfaceCreated or backgPvrListView sets it back. playUrl uses this flag
	// to ignore requests while a preparation is pending.
	private class PlayRun implements Runnable {
		private String path = "";
		private boolean isPlaying = true;

		public boolean isPlaying() {
			return isPlaying;
		}

		public void setPlaying(boolean isPlaying) {
			this.isPlaying = isPlaying;
		}

		public void setData(String path) {
			this.path = path;

		}

		@Override
		public void run() {
			try {
				if (path != null && !path.isEmpty()) {
					File file = new File(path);
					if (!file.exists()) {
						LogUtils.d("pvr 播放视频不存在");
					} else {
						// Reset must come before setDataSource, because a player that has already
						// played or failed rejects a new source otherwise. prepareAsync returns at
						// once, and playback starts from the prepared callback.
						isPlaying = false;
						currentTiem = 0;
						mediaPlayer.reset();
						mediaPlayer.setDataSource(path);
						mediaPlayer.prepareAsync();
					}
				}
			} catch (IllegalArgumentException e) {
				Globals.logException(e);
			} catch (IllegalStateException e) {
				Globals.logException(e);
			} catch (IOException e) {
				Globals.logException(e);
			}
		}
	}

	// Shows the loading text while the player buffers and hides it when buffering ends. Returning
	// false marks the info as not handled.
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LogUtils.d("pvr播放onInfo()");
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			handler.sendEmptyMessage(WAIT_LAODING_SHOW);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			handler.sendEmptyMessage(WAIT_LAODING_HIDE);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		LogUtils.d("pvr播放onBufferingUpdate()");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		LogUtils.d("pvr播放surfaceChanged():format ："+format+"width ："+width+"height ："+height);
	}

	// Also called from onPrepared. It starts a prepared player that is not yet playing, and
	// reopens playRun to new requests.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtils.d("pvr播放surfaceCreated(): isPlaying() ："+mediaPlayer.isPlaying());
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			preparedPlay();
		}
		if(playRun!=null){
			playRun.setPlaying(true);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtils.d("pvr播放surfaceDestroyed()");
	}

	// Completion, and errors through onError returning false, both send the user back to the list
	// and reset the player.
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtils.d("pvr播放onCompletion()");
		backgPvrListView();
	}

	// Pausing stops position tracking and shows the bar. If the bar is already counting down, the
	// countdown is restarted instead. A fully opaque button background and the stop icon mark the
	// paused state.
	private void pausePvr() {
		pvrRewind.setVisibility(View.GONE);
		pvrSpeed.setVisibility(View.GONE);
		if (mediaPlayer.isPlaying()) {
			isSeekBar = false;
			if (ChannelBarTime == 0) {
				seekBarLinearLayout.setVisibility(View.VISIBLE);
				seekBar.setMax(totalTiem);
				if (clockTask != null) {
					clockTask.setThreadRun(false);
				}
			} else {
				ChannelBarTime = 0;
			}
			mediaPlayer.pause();
			playOrPause.getBackground().setAlpha(255);
			playStatesView.setVisibility(View.VISIBLE);
			Drawable drawable = context.getResources().getDrawable(R.drawable.stop);
			playStatesView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}
	}

	// Resumes playback and position tracking. The button background alpha of 1 makes it nearly
	// invisible while playing.
	private void startPvr() {
		mediaPlayer.start();
		playOrPause.getBackground().setAlpha(1);
		isSeekBar = true;
		if (ChannelBarTime == 0) {
			seekBarLinearLayout.setVisibility(View.VISIBLE);
			seekBar.setMax(totalTiem);
			if (clockTask != null) {
				clockTask.setThreadRun(false);
			}
		} else {
			ChannelBarTime = 0;
		}
	}

	// A first press, with the counter at 0, only shows the forward icon and the bar and starts the
	// countdown. A later press steps the target through inLongClick, and the timer seeks once the
	// counter passes 1.
	private void forwardPvr() {
		if (pvrSpeed.getVisibility() == View.GONE) {
			pvrSpeed.setVisibility(View.VISIBLE);
			pvrRewind.setVisibility(View.GONE);
		}
		if (ChannelBarTime == 0) {
			seekBarLinearLayout.setVisibility(View.VISIBLE);
			seekBar.setMax(totalTiem);
			if (clockTask != null) {
				clockTask.setThreadRun(false);
			}
		} else {
			inLongClick(0, ChannelBarTime);
			ChannelBarTime = 0;
		}
	}

	private void rewindPvr() {
		if (pvrRewind.getVisibility() == View.GONE) {
			pvrRewind.setVisibility(View.VISIBLE);
			pvrSpeed.setVisibility(View.GONE);
		}
		if (ChannelBarTime == 0) {
			seekBarLinearLayout.setVisibility(View.VISIBLE);
			seekBar.setMax(totalTiem);
			if (clockTask != null) {
				clockTask.setThreadRun(false);
			}
		} else {
			inLongClick(1, ChannelBarTime);
			ChannelBarTime = 0;
		}
	}

	// Switches the screen to playback and starts loading on a new thread. The request is dropped
	// while a preparation is pending.
	private void playUrl(String path) {
		LogUtils.d("视频文件路径 ："+path);
		if (path != null && path.length() >= 1) {
				initSurfaceHolder();
				if(playRun==null){
					playRun=new PlayRun();
				}
				if(playRun.isPlaying()){
					handler.sendEmptyMessage(WAIT_LAODING_SHOW);
					playRun.setData(path);
					new Thread(playRun).start();
				}
		}
	}

	// The holder and the player are created once and reused across recordings. offClockTimer
	// releases them and nulls both, so they are rebuilt on the next play.
	private void initSurfaceHolder() {
		listRelative.setVisibility(View.GONE);
		playOrPause.setVisibility(View.VISIBLE);
		playOrPause.requestFocus();
		playOrPause.getBackground().setAlpha(1);
		surfaceView.requestFocus();
		if (surfaceHolder == null) {
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.setFixedSize(1920, 1080);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceHolder.addCallback(this);
		}
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setDisplay(surfaceHolder);
			// The prepared callback starts playback through surfaceCreated, so the same start path
			// serves both the surface callback and the prepared callback.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							LogUtils.d("pvr播放onPrepared(): isPlaying()"+mp.isPlaying());
							if (!mp.isPlaying()) {
								surfaceCreated(surfaceHolder);
							}
						}
					});
			// Every error is logged by code, shown as a two-second toast, and ends in reset.
			// Returning false makes MediaPlayer call the completion listener, which returns to the
			// list.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					switch (what) {
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						LogUtils.wtf("pvr播放onError()MEDIA_ERROR_SERVER_DIED");
						break;
					case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
						LogUtils.wtf("pvr播放onError()MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
						break;
					case -1010:// 不支持视频
						LogUtils.wtf("pvr播放onError()MEDIA_ERROR_UNSUPPORTED");
						break;
					case -1007:// 码流错误
						LogUtils.wtf("pvr播放onError()MEDIA_ERROR_MALFORMED");
						break;
					case -1004:// MEDIA_ERROR_IO
						LogUtils.wtf("pvr播放onError()MEDIA_ERROR_IO");
						break;
					case -110:
						LogUtils.wtf("pvr播放onError()MEDIA_ERROR_TIMED_OUT");
						break;
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						LogUtils.wtf("pvr播放onError()MEDIA_ERROR_UNKNOWN");
						break;
					default:
						LogUtils.wtf("pvr播放onError() what :"+what);
						break;
					}
					switch (extra) {
					case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
						LogUtils.wtf("pvr播放onError()MEDIA_INFO_VIDEO_TRACK_LAGGING");
						break;
					case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						LogUtils.wtf("pvr播放onError()MEDIA_INFO_VIDEO_RENDERING_START");
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						LogUtils.wtf("pvr播放onError()MEDIA_INFO_BUFFERING_START");
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						LogUtils.wtf("pvr播放onError()MEDIA_INFO_BUFFERING_END");
						break;
					case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
						LogUtils.wtf("pvr播放onError()MEDIA_INFO_BAD_INTERLEAVING");
						break;
					case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
						LogUtils.wtf("pvr播放onError()MEDIA_INFO_NOT_SEEKABLE");
						break;
					case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
						LogUtils.wtf("pvr播放onError()MEDIA_INFO_METADATA_UPDATE");
						break;
					case MediaPlayer.MEDIA_INFO_UNKNOWN:
						LogUtils.wtf("pvr播放onError()MEDIA_INFO_UNKNOWN");
						break;
					case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
						LogUtils.wtf("pvr播放onError()MEDIA_INFO_UNSUPPORTED_SUBTITLE");
						break;
					case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
						LogUtils.wtf("pvr播放onError()MEDIA_INFO_SUBTITLE_TIMED_OUT");
						break;
					default:
						LogUtils.wtf("pvr播放onError() extra :"+extra);
						break;
					}
					MyToast errToast = new MyToast(context);
					errToast.setDuration(2000);
					errToast.setText(R.string.dialog_play_error);
					errToast.show();
					mediaPlayer.reset();
					return false;
				}
			});
		}
	}

	// Runs once the player is prepared. It starts playback, records the duration in seconds and
	// derives the step. For example, 1800 s gives 1800/100*5 = 90 s, while 50 s gives 0, which is
	// raised to 3. It also fills in an empty duration text and starts the bar countdown and the
	// progress updates.
	private void preparedPlay() {
		mediaPlayer.start();
		handler.sendEmptyMessage(WAIT_LAODING_HIDE);
		totalTiem = mediaPlayer.getDuration() / 1000;// 总共时间
		seekBarLinearLayout.setVisibility(View.VISIBLE);
		seekBar.setMax(totalTiem);
		speedVolue = (totalTiem / 100) * 5;
		if (speedVolue < 3) {
			speedVolue = 3;
		}
		if (pvrList.get(position).getTime().isEmpty()) {
			pvrList.get(position).setTime(getPvr2Time(totalTiem));
		}
		// A different entry starts tracking from 0. Replaying the same entry arms a LONG_CLICK
		// seek to currentTiem, which the handler skips when currentTiem is 0.
		if (con != position) {
			currentTiem = 0;
			isSeekBar = true;
		} else {
			isSeekBar = false;
			isLongClick = true;
		}
		con = position;
		if (clockTask != null) {
			clockTask.setThreadRun(false);
		}
		if (clockTask != null) {
			clockTask.setChangedBar(true);
		}
		LogUtils.d("播放视频是的初始化数据："+"总时间："+totalTiem+"开始时间："+currentTiem);
	}

	private EpgManager getEpgManager(){
		if(mEpgManager==null){
			mEpgManager=new EpgManager(context);
		}
		return mEpgManager;
	}

	private AudioManager getAudioManager() {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		return mAudioManager;
	}

	// Stops progress updates, reopens playRun to new requests, resets the player and restores the
	// list screen. Eject, STOP, Exit, completion and errors all lead here.
	private void backgPvrListView() {
		if (clockTask != null) {
			clockTask.setChangedBar(false);
		}
		if(playRun!=null){
			playRun.setPlaying(true);
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		if (laodView.getVisibility() == View.VISIBLE) {
			laodView.setVisibility(View.GONE);
		}
		listRelative.setVisibility(View.VISIBLE);
		seekBarLinearLayout.setVisibility(View.GONE);
		playOrPause.setVisibility(View.GONE);
		pvrRewind.setVisibility(View.GONE);
		pvrSpeed.setVisibility(View.GONE);
		updatePvrList();
	}

	//取消timer
	private void offClockTimer() {//释放MediaPlayer
		// A cancelled TimerTask cannot be scheduled again, so both the timer and the task are
		// nulled for noClockTimer to recreate. The receiver must be registered at this point,
		// since unregisterReceiver throws for a receiver that is not registered.
		if (clockTimer != null) {
			clockTimer.cancel();
			clockTimer = null;
		}
		if (clockTask != null) {
			clockTask.cancel();
			clockTask = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (surfaceHolder != null) {
			surfaceHolder.removeCallback(this);
			surfaceHolder = null;
		}
		context.unregisterReceiver(usbReceiver);
	}
	
	//开始timer
	/***
	 * 
	 * @param isUsb
	 *            是否含有U盘数据
	 */
	private void noClockTimer(boolean isUsb) {
		if (clockTask == null) {
			clockTask = new MyTask();
		}
		if (isUsb) {
			clockTask.setUsbData(false);
		} else {
			clockTask.setUsbData(true);
		}
		if (clockTimer == null) {
			clockTimer = new Timer();
			clockTimer.schedule(clockTask, 100, 1000);
		}
	}
	
	// Runs once a second on the Timer thread. isUsbData true means no scan is needed, isChangedBar
	// enables progress pushes, and isThreadRun false means the bar countdown is running.
	private class MyTask extends TimerTask {
		private boolean isUsbData = false;
		private boolean isChangedBar = false;
		private boolean isThreadRun = false;
		private int playStater = 0;
		private boolean isClick = false;

		public void setUsbData(boolean isUsbData) {
			this.isUsbData = isUsbData;
		}

		public void setChangedBar(boolean isChangedBar) {
			this.isChangedBar = isChangedBar;
		}

		public void setThreadRun(boolean isThreadRun) {
			this.isThreadRun = isThreadRun;
		}

		@Override
		public void run() {
			if (!isUsbData) {
				LogUtils.d("timerCheck->获取U盘数据");
				// A scan is still waiting for its callback, so no second scan is started. isClick
				// is cleared once the scan result is applied, or when getUsbPath throws.
				if (isClick)
					return;
				isClick = true;
				try {
					getFileUtil().getUsbPath(false, new FileUtil.UsbInterface() {
						@Override
						public void onCallback(final String path) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									isClick = false;
									// The list is cleared on the UI thread just before setPvrList
									// appends into it.
									pvrList.clear();
									if (path.length() > 0) {
										setPvrList(path);
									}
									Message message = new Message();
									message.arg1 = 0;
									message.what = UPDATA_PVR_LIST;
									handler.sendMessage(message);
								}
							});
						}
					});
				} catch (FileUtil.UsbInterfaceException exception) {
					exception.printStackTrace();
					isClick = false;
				}
			}
			// The player position is read here on the timer thread. The UI work is done by the
			// handler through UP_PROGRESSBAR.
			if (isChangedBar) {
				if (isSeekBar) {
					currentTiem = mediaPlayer.getCurrentPosition() / 1000;
				}
				handler.sendEmptyMessage(UP_PROGRESSBAR);// 更新进度条
			}
			// The bar stays up for about six ticks. The counter rises from 0 to 5 over five ticks,
			// and the sixth tick hides the bar and stops counting.
			if (!isThreadRun) {
				if (ChannelBarTime < 5) {
					ChannelBarTime++;
					if (isLongClick && ChannelBarTime > 1) {// 快进快退后跳转
						handler.sendEmptyMessage(LONG_CLICK);
					}
				} else {
					isThreadRun = true;
					ChannelBarTime = 0;
					handler.sendEmptyMessage(HIDE_PLAY_VIEW);// 隐藏进度条
				}
			}
			// Counts ticks while playing. The fourth tick resets the counter and toggles the play
			// icon, so the icon flips every four seconds.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					playStater++;
					if (playStater > 3) {
						playStater = 0;
						handler.sendEmptyMessage(PLAY_IDENTIFIER);
					}
				}
			}
		}
	}
}
