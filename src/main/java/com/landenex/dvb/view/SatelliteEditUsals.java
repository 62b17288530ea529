/*
 * Drives a dish-positioning motor while showing live signal strength and quality for a transponder
 * chosen from a list. stratThread loads the transponders, tuner id and satellite from the intent.
 * stratHandle fills the buttons and starts a timer task that tunes the selected transponder, then
 * polls demodulator status every second and posts UP_BAR to the handler. Up and down keys move
 * focus through a column of buttons and record the active row in isSelect, which decides what the
 * shared ListView shows and what left keys and item clicks do. Motor commands go through
 * MotorHttp. finishThread stops polling and any goto wait.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.SettingAdapter;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.DemodStatus;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;
import com.landenex.dvb.http.MotorHttp;
import com.landenex.dvb.http.TunerHttp;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.MyToast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Suppresses lint warnings about inflating layouts without a parent and about the non-static
 * anonymous Handler below.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class SatelliteEditUsals extends ParentView {
	// UI
	private Button freqBut, maxBut, modeBut, directionBut, diseqcBut, endBut, saveBut;
	private Button exitBut;
	private ProgressBar strengthBar;
	private TextView strengthText;
	private ProgressBar qualityBar;
	private TextView qualityText;
	private ListView listView;
	private SettingAdapter adapter;
	private ProgressDialog waitProgDia;
	// Volatile because the UI thread writes it (cancel listener, keyOk, finishThread) while the
	// goto worker thread reads it in its loop condition.
	private volatile boolean gotoCancelled = false;// 到达终止等待是否已取消
	
	// 消息
	private static final int FAILURE = 0xa1000002;// 操作失败
	private static final int SUCCEED = 0xa1000003;//操作成功
	private static final int UP_BAR = 0xa1000001;//更新信号条
	// 数据类
	private int isSelect = 0;//选中框的标识
	private ArrayList<TpInfo> mTpInfos;
	private ArrayList<String> tps;//TP列表
	private ArrayList<String> maxSets;//极限设置列表
	private ArrayList<String> modes;//模式选择列表
	private ArrayList<String> directions;//方向列表
	private ArrayList<String> diSeqcs;//第几个位置列表
	private ArrayList<String> ends;//停止列表
	private ArrayList<String> saves;
	// 标识
	private int tpsItem = 0;
	private int maxSetsItem = 0;
	private int modesItem = 0;
	// Index 2 is the third directions entry, the one keyOk restores when the motor is stopped.
	private int directionsItem = 2;
	private int diseqcsItem = 0;
	private int endsItem = 0;
	// 要传进来的参数
	private int nTunerId;//调谐器id
	private int diSeqcVer;//DiSEqC版本号
	private Satellite satellite;//用于调谐
	//后台线程	
	private MyTask signalTask;	// 获取信号强度和质量的任务
	private Timer signalTimer;
	// Filled by TunerHttp on the timer thread and read on the handler's thread when UP_BAR
	// arrives.
	private DemodStatus demodStatus;
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UP_BAR: {
				// Shows the values the timer task last stored in demodStatus, as percentages.
				strengthText.setText(demodStatus.getSignalStrength() + "%");
				strengthBar.setProgress(demodStatus.getSignalStrength());
				qualityText.setText(demodStatus.getSignalQuality() + "%");
				qualityBar.setProgress(demodStatus.getSignalQuality());
				break;
			}
			case FAILURE:
				MyToast fToast = new MyToast(context);
				fToast.setDuration(5000);
				fToast.setText(R.string.oprate_Fail);
				fToast.show();
				break;
			case SUCCEED:
				MyToast sToast = new MyToast(context);
				sToast.setDuration(5000);
				sToast.setText(R.string.oprate_sesucess);
				sToast.show();
				break;
			// Code 0 comes from the goto worker; the dialog is created only once and is
			// cancelable, and cancelling sets gotoCancelled so the worker loop ends.
			case 0:
				if (waitProgDia == null)
					waitProgDia = ProgressDialog.show(context, "", context.getString(R.string.motor_runing), true, true,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									gotoCancelled = true;
									waitProgDia = null;
								}
							});
				break;
			// Sent when the worker loop ended with isCheck still true, that is, through
			// cancellation.
			case 2: // 取消等待后关闭对话框
				if (waitProgDia != null) {
					waitProgDia.cancel();
					waitProgDia = null;
				}
				break;
			// Sent when the goto was accepted and the motor then reported status 0.
			case 1: // "确定"按钮后关闭对话框
				if (waitProgDia != null) {
					waitProgDia.cancel();
					waitProgDia = null;
				}
				MyToast toast1 = new MyToast(context);
				toast1.setDuration(5000);
				toast1.setText(R.string.oprate_sesucess);
				toast1.show();
				break;
			}
		}
	};


	/*
	 * ---------------------------------继承父类的方法---------------------------------
	 */
	public SatelliteEditUsals(Context context) {
		super(context);
		inflate(R.layout.satellite_usals_layout);
	}
	
	@Override
	public void initModule(View view) {
		//初始化UI控件
		((Button) view.findViewById(R.id.usalsSatNameBut)).setVisibility(View.GONE);
		freqBut = (Button) view.findViewById(R.id.usalsSatFreqBut);
		maxBut = (Button) view.findViewById(R.id.usalsSatSetMaxBut);
		modeBut = (Button) view.findViewById(R.id.usalsSatModeBut);
		directionBut = (Button) view.findViewById(R.id.usalsSatRunBut);
		diseqcBut = (Button) view.findViewById(R.id.usalsSatLocaBut);
		endBut = (Button) view.findViewById(R.id.usalsSatEndBut);
		saveBut = (Button) view.findViewById(R.id.usalsSatSaveBut);
		listView = (ListView) view.findViewById(R.id.usalsSatListView);
		strengthBar = (ProgressBar)view.findViewById(R.id.signalStrengthBar);
		strengthText = (TextView)view.findViewById(R.id.signalStrengthValue);
		qualityBar = (ProgressBar)view.findViewById(R.id.signalQualityBar);
		qualityText = (TextView)view.findViewById(R.id.signalQualityValue);
		exitBut=(Button) view.findViewById(R.id.usalsSatExit);
		demodStatus = new DemodStatus();
		// 初始化数据列表
		mTpInfos = new ArrayList<TpInfo>();
		tps = new ArrayList<String>();
		maxSets = new ArrayList<String>();
		maxSets.add(context.getString(R.string.edit_diseqc_max_cancel));
		maxSets.add(context.getString(R.string.edit_diseqc_max_east));
		maxSets.add(context.getString(R.string.edit_diseqc_max_west));
		// 模式选择
		modes = new ArrayList<String>();
		modes.add(context.getString(R.string.edit_diseqc_mode_continuous));
		modes.add(context.getString(R.string.edit_diseqc_mode_fast));
		modes.add(context.getString(R.string.edit_diseqc_mode_slowly));
		// 方向选择
		directions = new ArrayList<String>();
		directions.add(context.getString(R.string.edit_diseqc_direction_left));
		directions.add(context.getString(R.string.edit_diseqc_direction_reght));
		directions.add(context.getString(R.string.edit_diseqc_direction_ok));
		// 第几个轨道
		diSeqcs = new ArrayList<String>();
		// Labels "1" to "31"; index i means motor position i+1, which is why gotoDiseqc and
		// storeDiseqc pass diseqcsItem + 1.
		for (int i = 0; i < 31; i++)
			diSeqcs.add(i + 1 + "");
		// 到达结束
		ends = new ArrayList<String>();
		ends.add(context.getString(R.string.edit_diseqc_end_end));
		// 保存
		saves=new ArrayList<String>();
		saves.add(context.getString(R.string.account_save));
		
		//绑定事件
		adapter = new SettingAdapter(saves, context);
		listView.setAdapter(adapter);

		freqBut.setOnKeyListener(this);
		maxBut.setOnKeyListener(this);
		modeBut.setOnKeyListener(this);
		directionBut.setOnKeyListener(this);
		diseqcBut.setOnKeyListener(this);
		endBut.setOnKeyListener(this);
		saveBut.setOnKeyListener(this);
		exitBut.setOnKeyListener(this);
		listView.setOnKeyListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemSelectedListener(this);
	}
	
	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		super.startRun(intent, inter);
	}

	@Override
	public void stratThread(Intent intent) {
		// Only an intent whose "class" extra is "Antenna" supplies transponders, tuner and
		// satellite; otherwise the previous values stay.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			String class_Name = bundle.getString("class");
			if (class_Name.equals("Antenna")) {
				// 获取到TP列表，并在UI上显示
				mTpInfos = (ArrayList<TpInfo>) bundle.getSerializable("tpInfos");
				nTunerId = bundle.getInt("tunerId");
				satellite=bundle.getParcelable("satellite");
				diSeqcVer=satellite.getDiseqcVer();
				// The satellite's position is one-based and becomes a list index, e.g. 5 gives
				// index 4, shown as "5"; 0 or less falls back to index 0.
				diseqcsItem=satellite.getDiseqcData()-1;//是通过设置参数传过来的
				if(diseqcsItem<0){
					diseqcsItem=0;
				}
				tps.clear();
				// Each label joins frequency, polarity and symbol rate with no separator.
				for (int i = 0; i < mTpInfos.size(); i++) {
					String tp = "";
					tp += mTpInfos.get(i).getFreq();
					tp += mTpInfos.get(i).getPolarity();
					tp += mTpInfos.get(i).getSymbol();
					tps.add(tp);
				}
			}
		}
		//初始化各项标识参数
		if(diseqcsItem>=diSeqcs.size()){
			diseqcsItem=0;//防止数列越界报错
		}
		// Every start returns to the frequency row with default selections; only the position
		// index carries over from the intent.
		isSelect=0;
		tpsItem=0;
		endsItem=0;
		modesItem=0;
		maxSetsItem=0;
		directionsItem=2;
	}
	
	@Override
	public void stratHandle(Intent intent, View view) {
		adapter.setList(tps);
		// Guards the empty transponder list, where the frequency button keeps its old text.
		if(tpsItem<tps.size()){
			freqBut.setText(tps.get(tpsItem));
		}
		maxBut.setText(maxSets.get(maxSetsItem));
		modeBut.setText(modes.get(modesItem));
		diseqcBut.setText(diSeqcs.get(diseqcsItem));
		// The goto button reads as the goto label followed by the position number.
		endBut.setText(ends.get(endsItem)+diSeqcs.get(diseqcsItem));
		freqBut.requestFocus();
		// 开启线程获取信号强度
		getSignalStatus();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void finishThread() {
		// Makes a running goto worker leave its loop after its current one-second sleep, then
		// stops signal polling.
		gotoCancelled = true;
		disbleSignalRunning();
	}

	@Override
	public void finishHandle() {
	}
	
	/*
	 * ---------------------------------私有方法---------------------------------
	 */
	// 获取信号强度和质量
	private void getSignalStatus() {
		// The first run comes 2 s after scheduling and then one every second; the timer is created
		// only when none exists, so repeated calls reuse the running schedule.
		if (signalTask == null) {
			signalTask = new MyTask();
		}
		signalTask.setTerminate(true);
		signalTask.setRunning(true);
		// Forces the task to tune the current transponder on its next run.
		signalTask.setChanged(true);
		if (signalTimer == null) {
			signalTimer = new Timer();
			signalTimer.schedule(signalTask, 2000, 1000);
		}
	}

	// 结束在搜索信号
	private void disbleSignalRunning() {
		if (signalTask != null) {
			// Cleared flags make an in-progress run return at its next check, and cancel stops
			// later runs.
			signalTask.setTerminate(false);
			signalTask.setRunning(false);
			signalTask.setChanged(false);
			signalTask.cancel();
		}
		if (signalTimer != null) {
			signalTimer.cancel();
		}
		// A cancelled TimerTask or Timer cannot be scheduled again, so both are dropped and
		// getSignalStatus builds new ones.
		signalTask = null;
		signalTimer = null;
		
	}
	
	/*
	 * ..................响应ListView的事件............................
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows 0 and 1 react to clicks; other rows change their value with left and right
		// keys.
		switch(isSelect){
		case 0:
			tpsItem=position;
			freqBut.setText(tps.get(tpsItem));
			// The next timer tick tunes the newly chosen transponder.
			signalTask.setChanged(true); // 通知更换频率已更改
			break;
		case 1:
			maxSetsItem=position;
			maxBut.setText(maxSets.get(maxSetsItem));
			// 发射命令给硬件
			if (MotorHttp.limitDiseqc(nTunerId, diSeqcVer, position) != 0) {
				mHandler.sendEmptyMessage(FAILURE);
			}else{
				mHandler.sendEmptyMessage(SUCCEED);
			}
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/*
	 * ..................重写父类对应按键的方法............................
	 */
	@Override
	public boolean keyMenu(KeyEvent event) {
		// Returning false leaves the menu key unconsumed.
		exitBut.requestFocus();
		return false;
	}

	@Override
	public boolean keyExit(KeyEvent event) {
		// Hands back the current zero-based position index under "diseqcData" through onRecall.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("className", SatelliteEditUsals.class.getCanonicalName());
		bundle.putInt("diseqcData", diseqcsItem);
		intent.putExtras(bundle);
		onRecall(intent);
		return true;
	}

	@Override
	public boolean keyOk(KeyEvent event) {
		// OK on these rows does nothing but is still consumed by the final return true.
		if (freqBut.isFocused()) {
		} else if (maxBut.isFocused()) {
		} else if (modeBut.isFocused()) {
		} else if (diseqcBut.isFocused()) {
		} else if (directionBut.isFocused()) {//点击“停止”按钮，防止点不准
			// Stopping puts the direction highlight back on its third entry.
			directionsItem=2;
			listView.setSelection(directionsItem);
			// 发射命令给硬件
			if (MotorHttp.stopDiseqc(nTunerId, diSeqcVer) != 0) {
				mHandler.sendEmptyMessage(FAILURE);
			}
		} else if (endBut.isFocused()) {//点击“到达终止”按钮
			// Reset first so a cancel from an earlier wait doesn't end this one at once.
			gotoCancelled = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// isGoto stays true until gotoDiseqc returns 0, so the command is retried
					// every second; after that, each pass checks whether the motor has stopped.
					boolean isCheck = true;
					boolean isGoto = true;
					mHandler.sendEmptyMessage(0);
					while (isCheck && !gotoCancelled) {
						try {
							// 发射命令给硬件
							if (isGoto && MotorHttp.gotoDiseqc(nTunerId,diSeqcVer, diseqcsItem + 1) == 0) {
								isGoto = false;
							}
							// 检测电机是否还在转动
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Motor status is trusted only after the goto was accepted, so a status of
						// 0 read before the motor starts cannot end the wait.
						if (MotorHttp.getMotorStatus() == 0 && !isGoto)
							isCheck = false;
					}
					// isCheck still true means the loop left through gotoCancelled.
					mHandler.sendEmptyMessage(isCheck ? 2 : 1);
				}
			}).start();
		} else if (saveBut.isFocused()) {
			// Stores the chosen position under its one-based number.
			if (MotorHttp.storeDiseqc(nTunerId, diSeqcVer, diseqcsItem + 1) != 0) {
				mHandler.sendEmptyMessage(FAILURE);
			} else {
				mHandler.sendEmptyMessage(SUCCEED);
			}
		} else if (exitBut.isFocused()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("className", SatelliteEditUsals.class.getCanonicalName());
			bundle.putInt("diseqcData", diseqcsItem);
			intent.putExtras(bundle);
			onRecall(intent);
		} else if (listView.isFocused()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean keyUp(KeyEvent event) {
		// Moves focus one row up and cycles from frequency to exit, loading the new row's list and
		// selection and setting isSelect; leaving frequency for exit keeps isSelect unchanged.
		if (freqBut.isFocused()) {
			exitBut.requestFocus();
		} else if (maxBut.isFocused()) {
			isSelect = 0;
			adapter.setList(tps);
			listView.setSelection(tpsItem);
			freqBut.requestFocus();
		} else if (modeBut.isFocused()) {
			isSelect = 1;
			adapter.setList(maxSets);
			listView.setSelection(maxSetsItem);
			maxBut.requestFocus();
		} else if (diseqcBut.isFocused()) {
			isSelect = 2;
			adapter.setList(modes);
			listView.setSelection(modesItem);
			modeBut.requestFocus();
		} else if (directionBut.isFocused()) {
			isSelect = 3;
			adapter.setList(diSeqcs);
			listView.setSelection(diseqcsItem);
			diseqcBut.requestFocus();
		} else if (endBut.isFocused()) {
			isSelect = 4;
			adapter.setList(directions);
			listView.setSelection(directionsItem);
			directionBut.requestFocus();
		} else if (saveBut.isFocused()) {
			isSelect = 5;
			adapter.setList(ends);
			listView.setSelection(endsItem);
			endBut.requestFocus();
		} else if (exitBut.isFocused()) {
			// Both the goto and save lists hold one entry and endsItem stays 0, so selection 0 is
			// used for the save list.
			isSelect =6;
			adapter.setList(saves);
			listView.setSelection(endsItem);
			saveBut.requestFocus();
		} else if (listView.isFocused()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		// Mirrors keyUp one row down, cycling from exit back to frequency; the step from save to
		// exit keeps isSelect at 6.
		if (freqBut.isFocused()) {
			isSelect = 1;
			adapter.setList(maxSets);
			listView.setSelection(maxSetsItem);
			maxBut.requestFocus();
		} else if (maxBut.isFocused()) {
			isSelect = 2;
			adapter.setList(modes);
			listView.setSelection(modesItem);
			modeBut.requestFocus();
		} else if (modeBut.isFocused()) {
			isSelect = 3;
			adapter.setList(diSeqcs);
			listView.setSelection(diseqcsItem);
			diseqcBut.requestFocus();
		} else if (diseqcBut.isFocused()) {
			isSelect = 4;
			adapter.setList(directions);
			listView.setSelection(directionsItem);
			directionBut.requestFocus();
		} else if (directionBut.isFocused()) {
			isSelect = 5;
			adapter.setList(ends);
			listView.setSelection(endsItem);
			endBut.requestFocus();
		} else if (endBut.isFocused()) {
			isSelect = 6;
			adapter.setList(saves);
			listView.setSelection(endsItem);
			saveBut.requestFocus();
		} else if (saveBut.isFocused()) {
			exitBut.requestFocus();
		} else if (exitBut.isFocused()) {
			isSelect = 0;
			adapter.setList(tps);
			listView.setSelection(tpsItem);
			freqBut.requestFocus();
		} else if (listView.isFocused()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		// Acts on isSelect rather than focus, so from the list it returns focus to the active
		// row's button; rows 2 and 3 step back and wrap, rows 0, 1, 5 and 6 just refocus.
		switch (isSelect) {
		case 0://频点
			freqBut.requestFocus();
			break;
		case 1:
			maxBut.requestFocus();
			break;
		case 2://模式
			modesItem--;
			if(modesItem<0){
				modesItem=modes.size()-1;
			}
			listView.setSelection(modesItem);
			modeBut.setText(modes.get(modesItem));
			break;
		case 3:
			diseqcsItem--;
			if(diseqcsItem<0){
				// Wraps from the first position to the last, e.g. index 0 becomes 30, shown as
				// "31".
				diseqcsItem=diSeqcs.size()-1;
			}
			listView.setSelection(diseqcsItem);
			diseqcBut.setText(diSeqcs.get(diseqcsItem));
			endBut.setText(ends.get(0)+diSeqcs.get(diseqcsItem));
			break;
		case 4://方向
			directionsItem=0;
			listView.setSelection(directionsItem);
			// 发射命令给硬件
			if (MotorHttp.moveDiseqc(nTunerId, diSeqcVer, "WEST", modesItem) != 0) {
				mHandler.sendEmptyMessage(FAILURE);
			}			
			break;
		case 5:
			endBut.requestFocus();
			break;
		case 6:
			saveBut.requestFocus();
			break;
		default:
			freqBut.requestFocus();
			break;
		}
		return true;
	}

	@Override
	public boolean keyRight(KeyEvent event) {
		// Frequency and limit rows move focus into the list; mode and position step forward and
		// wrap; direction moves east.
		if (freqBut.isFocused()) {
			listView.requestFocus();
			listView.setSelection(tpsItem);
		} else if (maxBut.isFocused()) {
			listView.requestFocus();
			listView.setSelection(maxSetsItem);
		} else if (modeBut.isFocused()) {
			modesItem++;
			if(modesItem>=modes.size()){
				modesItem=0;
			}
			listView.setSelection(modesItem);
			modeBut.setText(modes.get(modesItem));
		} else if (diseqcBut.isFocused()) {
			diseqcsItem++;
			// Index 30 ("31") wraps to 0 ("1").
			if(diseqcsItem>=diSeqcs.size()){
				diseqcsItem=0;
			}
			listView.setSelection(diseqcsItem);
			diseqcBut.setText(diSeqcs.get(diseqcsItem));
			endBut.setText(ends.get(0)+diSeqcs.get(diseqcsItem));
		} else if (directionBut.isFocused()) {
			directionsItem = 1;
			listView.setSelection(directionsItem);
			// 发射命令给硬件
			if (MotorHttp.moveDiseqc(nTunerId, diSeqcVer, "EAST", modesItem) != 0) {
				mHandler.sendEmptyMessage(FAILURE);
			}			
		} else if (endBut.isFocused()) {
		} else if (saveBut.isFocused()) {
		}
		return true;
	}
	
	@Override
	public boolean keyRed(KeyEvent event) {
		return false;
	}
	
	@Override
	public boolean keyGreen(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyYellow(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyBlue(KeyEvent event) {
		return false;
	}
	
	// 检测信号线程
	private class MyTask extends TimerTask {

		private boolean terminate = false;
		private boolean isChanged = false;
		private boolean isRunning = false;
		private int ret = -1;
		private TpInfo tTpInfo;

		public void setChanged(boolean isChanged) {
			this.isChanged = isChanged;
		}

		public void setTerminate(boolean terminate) {
			this.terminate = terminate;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}

		@Override
		public void run() {
			// Both flags are set by getSignalStatus and cleared by disbleSignalRunning, so a
			// stopped task does nothing.
			if (!terminate || !isRunning)
				return;
			// TP列表为空时不调谐
			if (isChanged && tpsItem < mTpInfos.size()) {
				tTpInfo = mTpInfos.get(tpsItem);
				FreqInfo mFreq = new FreqInfo();
				mFreq.setType(3); // 需要手工加的
				mFreq.setSatellite(satellite);
				mFreq.setSymbol(tTpInfo.getSymbol());
				mFreq.setFreq(tTpInfo.getFreq());
				mFreq.setPolarity(tTpInfo.getPolarity());
				// Cleared before the slow demod call, so a click during tuning flags a new tune
				// for the next tick.
				isChanged = false;
				ret = TunerHttp.demod(nTunerId, mFreq, demodStatus, context); // 调谐
				// Checked after each blocking call so a stop during tuning posts no later updates.
				if (!terminate)
					return;
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					Globals.logException(e);
				}
			}
			if(!terminate)return;
			int res = TunerHttp.getDemodStatus(nTunerId, demodStatus);
			// ret starts at -1 and holds the last tune result, so until a tune succeeds the light
			// is set off and the bars show whatever status was read.
			if (ret != 0 && terminate) {
				TunerHttp.setSignalLight("0000", "0");
				mHandler.sendEmptyMessage(UP_BAR);
			} else if (res == 0 && terminate) {
				int str = demodStatus.getSignalStrength();
				int qua = demodStatus.getSignalQuality();
				// Values are capped at 99 and padded to two digits to form a four-character code,
				// e.g. strength 7 and quality 100 give "07" + "99" = "0799".
				if (str == 100)
					str = 99;
				if (qua == 100)
					qua = 99;
				String strs = Integer.toString(str);
				String quas = Integer.toString(qua);
				if (strs.length() == 1) {
					strs = "0" + strs;
				}
				if (quas.length() == 1) {
					quas = "0" + quas;
				}
				LogUtils.d("调解的信号强度：" + strs + "信号质量：" + quas);
				TunerHttp.setSignalLight(strs + quas, "1");
				mHandler.sendEmptyMessage(UP_BAR);
			}
		}
	}
}
