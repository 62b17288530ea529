/*
 * Edits the LNB, 22 kHz, DiSEqC and motor settings of one satellite on a tuner, shows live signal
 * strength and quality for the chosen transponder, and can save the settings or start a scan. The
 * host calls initModule, stratThread and stratHandle to bind views, fill the option lists, load
 * the selected satellites and start a Timer-driven MyTask that tunes and polls the tuner;
 * finishThread stops it. Key handlers move focus through a fixed ring of fields and cycle option
 * indexes, and many changes hand MyTask a satellite rebuilt from the UI by getTempSatellite for
 * retuning. Worker threads and the timer reach the views only through mHandler messages.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.AntennaAdapter;
import com.landenex.dvb.common.ChargeType;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.common.ScanMode;
import com.landenex.dvb.entity.DemodStatus;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;
import com.landenex.dvb.http.MotorHttp;
import com.landenex.dvb.http.TunerHttp;
import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.DropEditText;
import com.landenex.dvb.viewUtil.MyToast;
import com.landenex.dvb.viewUtil.TtDialog;
import com.landenex.dvb.viewUtil.UsalsDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class AntennaEdit extends ParentView {

	/**
	 * Drop-down presets for the LNB field, each written as "lnb1/lnb2" in the form
	 * getTempSatellite splits at the slash; a second value of 0 is stored as lnb2 = 0.
	 */
	private String[] lnbArrs = new String[] { "5150/0", "5750/0", "5750/5150",
			"9600/0", "9750/0", "10000/0", "10050/0", "10600/0", "10750/0",
			"11300/0", "11475/0", "5150/5750", "5150/5700", "9750/10600",
			"9750/10750" };
	private Button nameBut, freqBut, powerBut, khzBut, diseqcBut10, diseqcBut11,
			motorBut, modeBut, chargeBut;
	private DropEditText lnbEdit;
	private ArrayAdapter<String> lnbAdapter;
	private ProgressBar strengthBar, qualityBar;
	private TextView leftTitle, strengthText, qualityText;
	private ListView listView;
	private AntennaAdapter adapter;

	/**
	 * Satellites loaded from SatelliteList.getSatellitesBySelect; satsItem indexes this list, and
	 * saveSatellite and replaceDialog replace entries in place.
	 */
	private ArrayList<Satellite> mSatellites = new ArrayList<Satellite>();
	/**
	 * Satellites queued by saveSatellite's worker thread for the database write; cleared after
	 * each save, and keyExit treats more than one entry as unsaved edits.
	 */
	private ArrayList<Satellite> mEditSats = new ArrayList<Satellite>();
	/**
	 * Transponders of the current satellite; locked while updateTPList refills it and while MyTask
	 * reads the entry at tpsItem, since these run on different threads.
	 */
	private ArrayList<TpInfo> mTpInfos = new ArrayList<TpInfo>();

	/**
	 * Option labels filled in stratThread; the item fields below index into these lists and the
	 * left/right handlers wrap them at both ends.
	 */
	private ArrayList<String> kHzs = new ArrayList<String>();
	private ArrayList<String> powers = new ArrayList<String>();
	private ArrayList<String> diseqc10s = new ArrayList<String>();
	private ArrayList<String> diseqc11s = new ArrayList<String>();
	private ArrayList<String> motors = new ArrayList<String>();
	
	/**
	 * Selected indexes: mPowerItem points into powers (labels stop, auto, 13, 18), kHzsItem into
	 * kHzs, the DiSEqC items into their port lists, and motorItem into motors (off plus three
	 * motor modes).
	 */
	private int satsItem = 0, tpsItem = 0, kHzsItem = 2, mPowerItem = 1,
			diSeqc10Item = 0, diSeqc11Item = 0, motorItem = 0;

	/**
	 * Timer and task polling the tuner; they are discarded and rebuilt together because a
	 * cancelled Timer or TimerTask cannot be scheduled again.
	 */
	private Timer signalTimer;
	private MyTask signalTask;
	/**
	 * Tuner id and signal type from the start intent, passed on to the tuner and motor calls and
	 * to the scan screen.
	 */
	private int nTunerId, nSignalType;
	private ProgressDialog waitProgDia;
	private Scanning mScanning;
	private ProgressDialog motorRuningPD;
	
	/**
	 * Lazily created motor position sub-screen; its result comes back through CallBack as
	 * diseqcData.
	 */
	private SatelliteEditUsals sAdjust;

	/**
	 * Demodulator status shared between threads: TunerHttp fills it on the timer thread and
	 * mHandler reads it for UP_SIGNAL_BAR.
	 */
	private DemodStatus status;
	/**
	 * Set when focus enters the LNB field from above or below, so the next digit replaces the text
	 * instead of appending to it.
	 */
	private boolean isLnbEdit = false;

	/**
	 * USALS site values, loaded from MySpf when a satellite is shown, changed by the USALS dialog,
	 * written back by saveSatellite or reverted by replaceDialog. motorData is the zero-based
	 * motor position, one less than the stored diseqcData.
	 */
	private double rotating;
	private int longitude, latitude, motorData = 0;
	
	/**
	 * Message codes for mHandler; they must stay distinct so the switch can tell them apart.
	 */
	private final int SAVE_FINISH = 0x0A100001;

	private final int SAVE_SUCCESSFUL = SAVE_FINISH + 1;

	private final int UP_SIGNAL_BAR = 0xA1000003;

	private final int STARE_SCANNING = UP_SIGNAL_BAR + 1;
	
	private final int SHOW_MOTOR_RUN = UP_SIGNAL_BAR + 2;
	
	public AntennaEdit(Context context) {
		super(context);
		inflate(R.layout.satellite_antena_layout);
	}

	/**
	 * Binds views and key listeners; the adapters are built only on the first call so re-entering
	 * the screen keeps them. Input type 0 (TYPE_NULL) keeps an input method from editing the LNB
	 * field, so digits arrive through keyNumber.
	 */
	public void initModule(View view) {

		leftTitle = (TextView) view.findViewById(R.id.antenaLeftTitle);
		nameBut = (Button) view.findViewById(R.id.antenaName);
		freqBut = (Button) view.findViewById(R.id.antenaFreq);
		lnbEdit = (DropEditText) view.findViewById(R.id.antenaLnb);
		lnbEdit.setInputType(0);
		powerBut = (Button) view.findViewById(R.id.antenaPower);
		khzBut = (Button) view.findViewById(R.id.antenaKHz);
		diseqcBut10 = (Button) view.findViewById(R.id.antenaDiseqc10);
		diseqcBut11 = (Button) view.findViewById(R.id.antenaDiseqc11);
		motorBut = (Button) view.findViewById(R.id.antenaDiseqcMotor);
		modeBut = (Button) view.findViewById(R.id.antenaScanMode);
		chargeBut = (Button) view.findViewById(R.id.antenaChargeMode);
		listView = (ListView) view.findViewById(R.id.antenaListView);
		strengthBar = (ProgressBar) view.findViewById(R.id.signalStrengthBar);
		strengthText = (TextView) view.findViewById(R.id.signalStrengthValue);
		qualityBar = (ProgressBar) view.findViewById(R.id.signalQualityBar);
		qualityText = (TextView) view.findViewById(R.id.signalQualityValue);

		leftTitle.setText(R.string.menu_antenna);

		nameBut.setOnKeyListener(this);
		freqBut.setOnKeyListener(this);
		lnbEdit.setOnKeyListener(this);
		powerBut.setOnKeyListener(this);
		khzBut.setOnKeyListener(this);
		diseqcBut10.setOnKeyListener(this);
		diseqcBut11.setOnKeyListener(this);
		motorBut.setOnKeyListener(this);
		modeBut.setOnKeyListener(this);
		chargeBut.setOnKeyListener(this);
		listView.setOnKeyListener(this);
		listView.setOnItemClickListener(this);

		if (lnbAdapter == null) {
			lnbAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_dropdown_item_1line, lnbArrs);
		}
		if (adapter == null) {
			// The adapter starts on kHzs until stratHandle calls setList with the satellite list.
			adapter = new AntennaAdapter(kHzs, context);
			listView.setAdapter(adapter);
		}

	}

	public void startRun(Intent intent, RecordIntent inter) {
		super.startRun(intent, inter);
	}

	/**
	 * Runs before stratHandle: registers mHandler globally, reads tuner id and signal type,
	 * rebuilds the option lists, loads satellites and starts signal polling. A null intent keeps
	 * the previous tuner id and signal type.
	 */
	public void stratThread(final Intent intent) {
		
		Globals.setUiType(STOP_VIEW);
		Globals.setHandler(mHandler);
		
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			nTunerId = bundle.getInt("TunerId");
			nSignalType = bundle.getInt("SignalType");
		}

		powers.clear();
		powers.add(context.getString(R.string.satellite_power_stop));
		powers.add(context.getString(R.string.satellite_power_auto));
		powers.add(context.getString(R.string.satellite_power_13));
		powers.add(context.getString(R.string.satellite_power_18));

		kHzs.clear();
		kHzs.add(context.getString(R.string._22KHz_stop));
		kHzs.add(context.getString(R.string._22KHz_start));
		kHzs.add(context.getString(R.string._22KHz_auto));
		kHzs.add(context.getString(R.string._22KHz_reversal));

		diseqc10s.clear();
		diseqc10s.add(context.getString(R.string.delay_off));
		// Off plus 1 to 4 gives five entries; the list below holds off plus 1 to 16.
		for (int i = 1; i < 5; i++) {
			diseqc10s.add("" + i);
		}

		diseqc11s.clear();
		diseqc11s.add(context.getString(R.string.delay_off));
		for (int i = 1; i < 17; i++) {
			diseqc11s.add("" + i);
		}

		motors.clear();
		motors.add(context.getString(R.string.delay_off));
		motors.add(context.getString(R.string.satellite_diSeqc12_select));
		motors.add(context.getString(R.string.satellite_diseqc13_select));
		motors.add(context.getString(R.string.satellite_diseqc20_select));

		mEditSats.clear();
		// upSatellites also refills mTpInfos for the chosen index, so the transponder list is
		// ready before polling starts. With no satellites polling starts with a null satellite and
		// MyTask skips tuning until one is set.
		satsItem = upSatellites();
		status = new DemodStatus();
		if (satsItem >= mSatellites.size()) {
			getSignalStatus(null);
		} else {
			getSignalStatus(mSatellites.get(satsItem));
		}

	}

	/**
	 * Fills the fields for satsItem and shows the satellite list; the upView callback scrolls the
	 * list to the selected satellite.
	 */
	public void stratHandle(Intent intent, View view) {
		upSatelliteInfoView(satsItem);
		lnbEdit.setAdapter(lnbAdapter);
		adapter.setList(mSatellites, 659713,
				new AntennaAdapter.ChangedView() {

					public void upView() {
						listView.setSelection(satsItem);
					}
				});

		nameBut.requestFocus();
		chargeBut.setText(ChargeType.getChargeType(context));
	}

	public void onRecall(Intent intent) {
		super.onRecall(intent);
	}

	public void finish() {
		super.finish();
	}

	/**
	 * Stops the timer when the screen is left so MyTask no longer tunes or polls.
	 */
	public void finishThread() {
		disbleSignalRunning();
	}

	public void finishHandle() {

	}

	/**
	 * Saves the current settings without a progress dialog, then on a worker thread waits for any
	 * motor move before scanning. For DiSEqC versions 3, 4 and 6 it polls MotorHttp.getMotorStatus
	 * once per second until it returns 0; other versions go straight to STARE_SCANNING with the
	 * saved satellite.
	 */
	private void startScan() {
		Satellite sat = saveSatellite(false);
		
		if(sat != null){
			final Satellite satO = sat;
			
			new Thread(new Runnable() {
				
				public void run() {
					if(satO.getDiseqcVer() == 3 || satO.getDiseqcVer() == 4 || satO.getDiseqcVer() == 6){
						// Opens the motor progress dialog on the UI thread; STARE_SCANNING closes
						// it.
						mHandler.sendEmptyMessage(SHOW_MOTOR_RUN);
						
						boolean isCheck = true;
						
						// 等待电机转动结束
						while (isCheck) {
							if(MotorHttp.getMotorStatus() == 0){
								isCheck = false;
							}else{
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					Message message = new Message();
					message.obj = satO;
					message.what = STARE_SCANNING;
					mHandler.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * Copies the stored settings of satellite item into the buttons and item indexes. Stored power
	 * 13 or 18 maps to index 2 or 3, 0 and 1 keep their index, and any other value falls back to
	 * 0; DiSEqC version 3, 4 or 6 maps to motor item 1, 2 or 3 and anything else to 0.
	 * Out-of-range 22 kHz and port indexes fall back to 0. An index past the list leaves every
	 * field unchanged.
	 */
	private void upSatelliteInfoView(int item) {

		if (item < mSatellites.size()) {

			Satellite mSatellite = mSatellites.get(item);

			String name = mSatellite.getName();
			name += "  (";
			name += mSatellite.getAngle();
			name += ")  ";
			nameBut.setText(name + "");
			
			if (mTpInfos.size() > 0) {
				// The label joins frequency, polarity and symbol rate with no separators; tpsItem
				// is valid here because updateTPList resets it to 0.
				String str = "" + mTpInfos.get(tpsItem).getFreq();
				str += mTpInfos.get(tpsItem).getPolarity();
				str += mTpInfos.get(tpsItem).getSymbol();
				str += " ";
				freqBut.setText(str);
			}

			lnbEdit.setText(mSatellite.getLnb1() + "/" + mSatellite.getLnb2());

			mPowerItem = mSatellite.getLnbPower();
			if(mPowerItem == 13){
				mPowerItem = 2;
			}
			if(mPowerItem == 18){
				mPowerItem = 3;
			}
			
			if (mPowerItem >= powers.size()) {
				mPowerItem = 0;
			}

			powerBut.setText(powers.get(mPowerItem));

			kHzsItem = mSatellite.getKHz();

			if (kHzsItem >= kHzs.size()) {
				kHzsItem = 0;
			}

			khzBut.setText(kHzs.get(kHzsItem));

			LogUtils.d("--------------------------" + mSatellite.getDiSeqc());

			diSeqc10Item = mSatellite.getDiseqc10();
			diSeqc11Item = mSatellite.getDiseqc11();
			motorItem = mSatellite.getDiseqcVer();
			// Stored diseqcData is one-based; motorData keeps it zero-based, so stored 0 and 1
			// both become 0, and getTempSatellite adds the 1 back.
			motorData = mSatellite.getDiseqcData() - 1;
			if(motorData < 0){
				motorData = 0;
			}
			// USALS values are global in MySpf, not per satellite, so showing any satellite
			// reloads them and overwrites unsaved dialog changes.
			longitude = MySpf.getLongitude();
			latitude = MySpf.getLatitude();
			rotating = MySpf.getRotating();
			if (diSeqc10Item >= diseqc10s.size()) {
				diSeqc10Item = 0;
			}
			if (diSeqc11Item >= diseqc11s.size()) {
				diSeqc11Item = 0;
			}

			diseqcBut10.setText(diseqc10s.get(diSeqc10Item));
			diseqcBut11.setText(diseqc11s.get(diSeqc11Item));
			
			if(motorItem == 4){
				motorItem = 2;
			}else if(motorItem == 6){
				motorItem = 3;
			}else if(motorItem == 3){
				motorItem = 1;
			}else{
				motorItem = 0;
			}

			motorBut.setText(motors.get(motorItem));

			// Scan mode and charge labels come from the state kept by ScanMode and ChargeType; the
			// argument 3 is used for ScanMode everywhere in this screen.
			modeBut.setText(ScanMode.getScanMode(context, 3));

		}

	}
	
	/**
	 * Opens the motor position sub-screen only when the satellite has transponders. Polling stops
	 * first, and CallBack restarts it on return; the sub-screen receives the satellite as
	 * currently edited, not the saved one.
	 */
	private void showSatEditAdjust(){
		
		if(mTpInfos.size() >= 1){
			disbleSignalRunning();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			
			bundle.putSerializable("tpInfos", mTpInfos);
			bundle.putInt("tunerId", nTunerId);
			bundle.putString("class", "Antenna");
			Satellite temSatellite = getTempSatellite();
			
			if(temSatellite != null){
				bundle.putParcelable("satellite", temSatellite);
				
				intent.putExtras(bundle);
				
				if(sAdjust == null){
					sAdjust = new SatelliteEditUsals(context);
				}
				
				sAdjust.startRun(intent, this);
			}
		}
	}
	
	/**
	 * Shows the USALS site dialog seeded with the current values; either button closes it on OK.
	 * returnData only updates the in-memory fields, which saveSatellite later writes to MySpf and
	 * keyExit compares against MySpf.
	 */
	private void showUsalsDialog() {
		UsalsDialog.Builder builder = new UsalsDialog.Builder(context);

		builder.setTitle(R.string.usals_edit_title);
		builder.setLeftBut(R.string.dialog_cancel);
		builder.setRightBut(R.string.dialog_ok);
		builder.setLongitude(longitude);
		builder.setLatitude(latitude);
		builder.setRotating(rotating);

		builder.setOnKeyButton(new UsalsDialog.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, View v, int keyCode, KeyEvent event) {
				switch (v.getId()) {
				case R.id.usalsDialogLiftButton:
					if (event.getScanCode() == CommonKey.KEY_OK) {
						dialog.dismiss();
					}
					break;

				case R.id.usalsDialogRigthButton:
					if (event.getScanCode() == CommonKey.KEY_OK) {
						dialog.dismiss();
					}
					break;

				default:
					break;
				}

				return true;
			}

			public void returnData(int longitude, int latitude, double rot) {
				LogUtils.d("USALS :longitude:" + longitude + "  latitude :" + latitude);
				AntennaEdit.this.longitude = longitude;
				AntennaEdit.this.latitude = latitude;
				AntennaEdit.this.rotating = rot;
			}

		}).create().show();

	}

	// 刷新卫星列表
	private int upSatellites() {

		// Reloads the selected satellites and picks the saved index, falling back to 0 when it is
		// past the end (saved 5 with three satellites gives 0). The transponder list is refreshed
		// for that index before it is returned.
		mSatellites.clear();
		mSatellites.addAll(SatelliteList.getSatellitesBySelect());
		int item = MySpf.getSatellieItem(context);
		if (item >= mSatellites.size()) {
			item = 0;
		}
		updateTPList(item);
		return item;
	}

	// 刷新频点列表
	private int updateTPList(int satItem) {
		// Replaces mTpInfos with the transponders of satellite satItem and resets tpsItem to 0; an
		// out-of-range index leaves both unchanged. The return value is always 0.
		if (mSatellites.size() > 0 && satItem < mSatellites.size()) {
			synchronized (mTpInfos) {
				if (mTpInfos.size() > 0) {
					mTpInfos.clear();
				}

				tpsItem = 0;
				mTpInfos.addAll(mSatellites.get(satItem).getTpList());
			}
		}
		return 0;
	}

	/**
	 * 获取当前选择的卫星信息
	 * 
	 */
	private Satellite getTempSatellite() {
		// Builds a new Satellite from the selected entry's id, name, angle and select flag plus
		// the current transponders and on-screen settings; returns null when satsItem has no
		// entry. The result is compared, saved and sent to the tuner, so its mapping must mirror
		// upSatelliteInfoView.
		if (satsItem >= mSatellites.size()) {
			return null;
		}
		Satellite temSate = new Satellite();
		temSate.setId(mSatellites.get(satsItem).getId());
		temSate.setName(mSatellites.get(satsItem).getName());
		temSate.setAngle(mSatellites.get(satsItem).getAngle());
		temSate.setSelect(mSatellites.get(satsItem).isSelect());
		temSate.addTps(mTpInfos);

		// The LNB text splits at the first slash: "9750/10600" gives 9750 and 10600, "5150" gives
		// 5150 and 0, "9750/" gives 9750 and 0, and an empty field gives 11300 and 0.
		String lnb = lnbEdit.getText().toString().trim();
		String lnb2 = "0";
		if (lnb == null || lnb.isEmpty()) {
			lnb = "11300";
		}
		
		if (lnb.indexOf("/") > 0) {
			lnb2 = String.valueOf(lnb.substring(lnb.indexOf("/") + 1,
					lnb.length()));
			lnb = lnb.substring(0, lnb.indexOf("/"));
			if (lnb2.equals("null") || lnb2.isEmpty()) {
				lnb2 = "0";
			}
		}
		temSate.setLnb1(Integer.parseInt(lnb));
		temSate.setLnb2(Integer.parseInt(lnb2));

		// Power is recovered from the button label, turning the labels at index 0, 1, 2 and 3 into
		// the stored values 0, 1, 13 and 18.
		String power = powerBut.getText().toString().trim();
		if (power.equals(context.getString(R.string.satellite_power_stop))) {
			power = "0";
		} else if (power.equals(context
				.getString(R.string.satellite_power_auto))) {
			power = "1";
		} else if (power.equals(context
				.getString(R.string.satellite_power_13))) {
			power = "13";
		} else if (power.equals(context
				.getString(R.string.satellite_power_18))) {
			power = "18";
		}

		temSate.setLnbPower(Integer.parseInt(power));
		temSate.setKHz(kHzsItem);

		// Motor item to stored DiSEqC version: 0 to 0, 1 to 3, 2 to 4 and anything else to 6; only
		// versions 3 and 6 carry a position, stored one-based as motorData + 1.
		if (motorItem == 0) {
			temSate.setDiseqcVer(0);
			temSate.setDiseqcData(0);
		}else if (motorItem == 1) {
			temSate.setDiseqcVer(3);
			temSate.setDiseqcData(motorData + 1);
		} else if (motorItem == 2) {
			temSate.setDiseqcVer(4);
			temSate.setDiseqcData(0);
		} else{
			temSate.setDiseqcVer(6);
			temSate.setDiseqcData(motorData + 1);
		}

		temSate.setDiseqc11Data(diSeqc11Item);
		temSate.setDiseqc10Data(diSeqc10Item);

		LogUtils.d("--------------------------" + temSate.getDiSeqc());

		return temSate;

	}
	
	/**
	 * Builds the scan frequency from the transponder at tpsItem with type 3; returns null for a
	 * null satellite or when tpsItem is past the transponder list.
	 */
	private FreqInfo getFreq(Satellite satellite) {
		FreqInfo mFreq = null;

		if (satellite != null) {
			if (mTpInfos.size() > tpsItem) {
				mFreq = new FreqInfo();

				TpInfo tpInfo = mTpInfos.get(tpsItem);

				mFreq.setSatellite(satellite);
				mFreq.setPolarity(tpInfo.getPolarity());
				mFreq.setFreq(tpInfo.getFreq());
				mFreq.setType(3);
				mFreq.setSymbol(tpInfo.getSymbol());
			}
		}
		return mFreq;
	}

	/**
	 * Builds the satellite from the UI and stores the USALS values at once, then on a worker
	 * thread records it as the last selected satellite and writes it to the database,
	 * SatelliteList and mSatellites. Returns the built satellite before the worker finishes, or
	 * null with no selection. With isShowHide a progress dialog stays up until SAVE_SUCCESSFUL
	 * arrives.
	 */
	private Satellite saveSatellite(boolean isShowHide) {
		final Satellite sat = getTempSatellite();
		if (sat == null) {
			return null;
		}

		if (isShowHide) {
			waitProgDia = ProgressDialog.show(context, "", context.getString(R.string.inloading));
		}

		// 保存经纬度到SharedPreferences
		MySpf.saveLongitude(longitude);
		MySpf.saveLatitude(latitude);
		MySpf.saveRotating(rotating);

		new Thread(new Runnable() {
			public void run() {
				MySpf.saveSatellieteName(sat.getName(), context);
				MySpf.saveSatellieItem(satsItem, context);
				MySpf.saveSatelliteId(sat.getId(), context);

				// Each queued entry is written to the database and to SatelliteList by its id, and
				// put at satsItem in mSatellites.
				mEditSats.add(sat);
				for (int i = 0; i < mEditSats.size(); i++) {
					getSatelliteDB().updataSatInfoById(mEditSats.get(i));
					int item = SatelliteList.getItemByID(mEditSats.get(i).getId());
					SatelliteList.set(item, mEditSats.get(i));
					mSatellites.set(satsItem, mEditSats.get(i));
				}
				mEditSats.clear();
				if (isShowHide) {
					mHandler.sendEmptyMessage(SAVE_SUCCESSFUL);
				}
			}
		}).start();

		return sat;
	}

	/**
	 * Asks whether to save before leaving; both buttons return through onRecall, OK saving first
	 * without a progress dialog.
	 */
	private void exitDialog() {
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setTitle(R.string.dialog_exit);
		builder.setMessage(R.string.dialog_save);
		builder.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {

			public void onClick(DialogInterface dialog, View v) {
				saveSatellite(false);
				onRecall(null);
			}
		});
		builder.setLeftButton(R.string.dialog_cancel,
				new TtDialog.OnClickListener() {

					public void onClick(DialogInterface dialog, View v) {
						onRecall(null);
					}
				}).show();
	}

	/**
	 * Snapshot taken before onItemClick moves satsItem: the satellite built from the UI, its index
	 * and the USALS values. OK later writes this snapshot back to mSatellites, SatelliteList,
	 * MySpf and the database even though the screen now shows another satellite; cancel discards
	 * it.
	 */
	private void replaceDialog() {
		final Satellite old = getTempSatellite();
		final int oldItem = satsItem;
		final int oldLongitude = longitude, oldLatitude = latitude;
		final double oldRotating = rotating;
		TtDialog.Builder builder = new TtDialog.Builder(context);
		builder.setMessage(R.string.dialog_save);
		builder.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {

			public void onClick(DialogInterface dialog, View v) {
				mSatellites.set(oldItem, old);
				SatelliteList.set(SatelliteList.getItemByID(old.getId()), old);
				MySpf.saveLongitude(oldLongitude);
				MySpf.saveLatitude(oldLatitude);
				MySpf.saveRotating(oldRotating);
				AntennaEdit.this.longitude = oldLongitude;
				AntennaEdit.this.latitude = oldLatitude;
				AntennaEdit.this.rotating = oldRotating;
				new Thread(new Runnable() {
					public void run() {
						getSatelliteDB().updataSatInfoById(old);
					}
				}).start();
			}
		});
		builder.setLeftButton(R.string.dialog_cancel,
				new TtDialog.OnClickListener() {

					public void onClick(DialogInterface dialog, View v) {
					}
				}).show();
	}

	// **********************************************//
	// 回调接收返回信息
	// ***********************************************//

	private Handler mHandler = new Handler() {

		// Runs on the UI thread for messages sent from the timer task and the worker threads.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UP_SIGNAL_BAR:
				strengthText.setText(status.getSignalStrength() + "%");
				strengthBar.setProgress(status.getSignalStrength());
				qualityText.setText(status.getSignalQuality() + "%");
				qualityBar.setProgress(status.getSignalQuality());
				break;

			case STARE_SCANNING:
				
				if(motorRuningPD != null){
					motorRuningPD.cancel();
					motorRuningPD = null;
				}
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("TunerId", nTunerId);
				bundle.putInt("ScanMode", ScanMode.getItem(context, 3));
				bundle.putInt("SignalType", nSignalType);
				bundle.putInt("ChargeType", ChargeType.getItem(context));
				// msg.obj is the satellite saved by startScan; getFreq pairs it with the current
				// transponder and gives null when there are none.
				bundle.putParcelable("Freq", getFreq((Satellite)msg.obj));
				intent.putExtras(bundle);
				
				getScanning().startRun(intent, AntennaEdit.this);
				
				MySpf.saveSatellieteName(((Satellite)msg.obj).getName(), context);
				MySpf.saveSatellieItem(satsItem, context);
				MySpf.saveSatelliteId(((Satellite)msg.obj).getId(), context);
				// Polling stops once the scan screen has been started, so MyTask no longer tunes
				// from this screen.
				disbleSignalRunning();
				break;

			case SAVE_FINISH:
				onRecall(null);
				break;

			case SAVE_SUCCESSFUL:
				if (waitProgDia != null) {
					waitProgDia.dismiss();
					waitProgDia = null;
				}
				MyToast toast = new MyToast(context);
				toast.setText(context.getText(R.string.save_ok));
				toast.setDuration(10000);
				toast.show();
				break;

			case SHOW_MOTOR_RUN:
				if(motorRuningPD == null){
					motorRuningPD = ProgressDialog.show(context, "", context.getString(R.string.motor_runing));
				}
				break;
			}
		}
	};

	/**
	 * Handles a pick from whichever list the adapter shows, told apart by the type passed to
	 * setList together with that list.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int item, long arg3) {
		if (adapter != null) {
			switch (adapter.getType()) {

			// 卫星列表
			case 659713:
				// replaceDialog must run before satsItem changes so its snapshot holds the
				// satellite being left.
				if (mSatellites.size() >= 1) {
					replaceDialog();

					satsItem = item;
					updateTPList(satsItem);
					upSatelliteInfoView(satsItem);

					// The timer retunes to the newly picked satellite, built from the fields just
					// loaded by upSatelliteInfoView.
					if (signalTask != null) {
						signalTask.setChanged(true, getTempSatellite());
					}

					MySpf.saveSatellieteName(mSatellites.get(satsItem).getName(),
							context);
					MySpf.saveSatellieItem(satsItem, context);
					MySpf.saveSatelliteId(mSatellites.get(satsItem).getId(), context);

					nameBut.requestFocus();
					
					// Picking a motorised satellite drives the dish: version 4 through
					// setGotoUsual with the satellite, versions 3 and 6 to the stored position.
					if (mSatellites.get(satsItem).getDiseqcVer() == 4) {
						MotorHttp.setGotoUsual(mSatellites.get(satsItem));
					}else if (mSatellites.get(satsItem).getDiseqcVer() == 3 || mSatellites.get(satsItem).getDiseqcVer() == 6) {
						MotorHttp.setGotoDiseqc(nTunerId, mSatellites.get(satsItem).getDiseqcData());
					}
				}
				break;
			// 频点列表
			case 659714:
				tpsItem = item;
				String str = "" + mTpInfos.get(tpsItem).getFreq();
				str += mTpInfos.get(tpsItem).getPolarity();
				str += mTpInfos.get(tpsItem).getSymbol();
				str += " ";
				freqBut.setText(str);

				if (signalTask != null) {
					// Passing null keeps the task's satellite and only retunes to the new tpsItem.
					signalTask.setChanged(true, null);
				}

				freqBut.requestFocus();

				break;
			}
		}
	}

	/**
	 * Digit entry for the LNB field only. Right after focus arrives the first digit replaces the
	 * text; later digits append, and a slash follows the first value at five digits when it starts
	 * with 1 ("10600/") and at four otherwise ("9750/"). Returns false when another field has
	 * focus.
	 */
	public boolean keyNumber(int num, KeyEvent event) {
		boolean ret = false;

		if (lnbEdit.isFocused()) {
			if (isLnbEdit) {
				isLnbEdit = false;

				lnbEdit.setText(num + "");
			} else {

				String nums = lnbEdit.getText().toString().trim();
				nums += num;

				if (nums.substring(0, 1).equals("1") && nums.length() == 5) {
					nums += "/";
				} else if (!nums.substring(0, 1).equals("1") && nums.length() == 4) {
					nums += "/";
				}

				lnbEdit.setText(nums);
			}

			ret = true;

		}

		return ret;
	}

	/**
	 * In the LNB field this key deletes the last character, leaving an empty field empty;
	 * elsewhere ParentView handles it.
	 */
	public boolean keyRecall(KeyEvent event) {
		boolean ret = false;
		if (lnbEdit.isFocused()) {
			String nums = lnbEdit.getText().toString().trim();
			if ((nums.length() - 1) >= 0) {
				nums = nums.substring(0, nums.length() - 1);
			}
			lnbEdit.setText(nums);
			ret = true;
		} else {
			ret = super.keyRecall(event);
		}
		return ret;
	}

	public boolean keyMenu(KeyEvent event) {
		return false;
	}

	/**
	 * Offers to save when something differs from what is stored: more than one queued edit, the
	 * list entry's equal check against the UI settings, or the USALS values against MySpf. Every
	 * path returns false.
	 */
	public boolean keyExit(KeyEvent event) {
		if (mSatellites.size() > 0) {
			if (mEditSats.size() > 1
					|| !mSatellites.get(satsItem).equal(getTempSatellite()) || longitude != MySpf.getLongitude() || latitude != MySpf.getLatitude() || rotating != MySpf.getRotating()) {
				exitDialog();
			} else {
				onRecall(null);
			}
		} else {
			onRecall(null);
		}
		return false;
	}

	/**
	 * OK on the LNB field opens its preset drop-down; on the motor field item 2 opens the USALS
	 * dialog and items 1 and 3 the position sub-screen. Returns false only while the list has
	 * focus.
	 */
	public boolean keyOk(KeyEvent event) {

		boolean ret = true;
		
		if (lnbEdit.isFocused()) {
			lnbEdit.showListView(null);
		} else if (listView.isFocused()) {
			ret = false;
		} else if (motorBut.isFocused()) {
			if(motorItem == 2){
				showUsalsDialog();
			}else if(motorItem != 0){
				showSatEditAdjust();
			}
		}

		return ret;
	}

	/**
	 * Up moves focus through the ring of fields, wrapping from the name to the charge field.
	 * Entering the name or frequency field swaps the list to satellites or transponders; entering
	 * the LNB field sets isLnbEdit and puts the cursor at the end. In the list, up on the first
	 * row wraps to the last; otherwise false is returned.
	 */
	public boolean keyUp(KeyEvent event) {

		boolean ret = true;

		if (nameBut.isFocused()) {
			chargeBut.requestFocus();
		} else if (freqBut.isFocused()) {
			nameBut.requestFocus();
			adapter.setList(mSatellites, 659713,
					new AntennaAdapter.ChangedView() {

						public void upView() {
							listView.setSelection(satsItem);
						}
					});

		} else if (lnbEdit.isFocused()) {
			freqBut.requestFocus();
			adapter.setList(mTpInfos, 659714,
					new AntennaAdapter.ChangedView() {

						public void upView() {
							listView.setSelection(tpsItem);
						}
					});
		} else if (powerBut.isFocused()) {
			isLnbEdit = true;

			lnbEdit.requestFocus();
			lnbEdit.setSelection(lnbEdit.getEditableText().length());

		} else if (khzBut.isFocused()) {
			powerBut.requestFocus();
		} else if (diseqcBut10.isFocused()) {
			khzBut.requestFocus();
		} else if (diseqcBut11.isFocused()) {
			diseqcBut10.requestFocus();
		} else if (motorBut.isFocused()) {
			diseqcBut11.requestFocus();
		} else if (modeBut.isFocused()) {
			motorBut.requestFocus();
		} else if (chargeBut.isFocused()) {
			modeBut.requestFocus();
		} else if (listView.isFocused()) {
			if (listView.getSelectedItemPosition() == 0 && adapter.getCount() > 0) {
				listView.setSelection(adapter.getCount() - 1);
			} else {
				ret = false;
			}

		}

		return ret;
	}

	/**
	 * Down walks the same ring the other way, wrapping from the charge field to the name field,
	 * with the same list swaps and LNB cursor handling. In the list, down on the last row wraps to
	 * the first; otherwise false is returned.
	 */
	public boolean keyDown(KeyEvent event) {

		boolean ret = true;
		if (nameBut.isFocused()) {
			freqBut.requestFocus();
			adapter.setList(mTpInfos, 659714,
					new AntennaAdapter.ChangedView() {

						public void upView() {
							listView.setSelection(tpsItem);
						}
					});

		} else if (freqBut.isFocused()) {
			isLnbEdit = true;

			lnbEdit.requestFocus();
			lnbEdit.setSelection(lnbEdit.getEditableText().length());

		} else if (lnbEdit.isFocused()) {
			powerBut.requestFocus();
		} else if (powerBut.isFocused()) {
			khzBut.requestFocus();
		} else if (khzBut.isFocused()) {
			diseqcBut10.requestFocus();
		} else if (diseqcBut10.isFocused()) {
			diseqcBut11.requestFocus();
		} else if (diseqcBut11.isFocused()) {
			motorBut.requestFocus();
		} else if (motorBut.isFocused()) {
			modeBut.requestFocus();
		} else if (modeBut.isFocused()) {
			chargeBut.requestFocus();
		} else if (chargeBut.isFocused()) {
			nameBut.requestFocus();
			adapter.setList(mSatellites, 659713,
					new AntennaAdapter.ChangedView() {

						public void upView() {
							listView.setSelection(satsItem);
						}
					});
		} else if (listView.isFocused()) {
			if (listView.getSelectedItemPosition() == (adapter.getCount() - 1)
					&& adapter.getCount() > 0) {
				listView.setSelection(0);
			} else {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Left steps the focused option back with wrap-around (power index 0 becomes 3) and retunes
	 * through MyTask for power, 22 kHz and DiSEqC ports; motor changes are not sent to the tuner.
	 * In the list, left returns focus to the field that owns the shown list.
	 */
	public boolean keyLeft(KeyEvent event) {

		boolean ret = true;
		if (nameBut.isFocused()) {

		} else if (freqBut.isFocused()) {

		} else if (powerBut.isFocused()) {
			mPowerItem--;
			if (mPowerItem < 0) {
				mPowerItem = powers.size() - 1;
			}

			powerBut.setText(powers.get(mPowerItem));
			if (signalTask != null) {
				signalTask.setChanged(true, getTempSatellite());
			}
		} else if (khzBut.isFocused()) {
			kHzsItem--;
			if (kHzsItem < 0) {
				kHzsItem = kHzs.size() - 1;
			}

			khzBut.setText(kHzs.get(kHzsItem));
			if (signalTask != null) {
				signalTask.setChanged(true, getTempSatellite());
			}
		} else if (diseqcBut10.isFocused()) {
			diSeqc10Item--;
			if (diSeqc10Item < 0) {
				diSeqc10Item = diseqc10s.size() - 1;
			}

			diseqcBut10.setText(diseqc10s.get(diSeqc10Item));
			if (signalTask != null) {
				signalTask.setChanged(true, getTempSatellite());
			}
		} else if (diseqcBut11.isFocused()) {
			diSeqc11Item--;
			if (diSeqc11Item < 0) {
				diSeqc11Item = diseqc11s.size() - 1;
			}

			diseqcBut11.setText(diseqc11s.get(diSeqc11Item));
			if (signalTask != null) {
				signalTask.setChanged(true, getTempSatellite());
			}
		} else if (motorBut.isFocused()) {
			motorItem--;
			if (motorItem < 0) {
				motorItem = motors.size() - 1;
			}

			motorBut.setText(motors.get(motorItem));
		} else if (modeBut.isFocused()) {
			ScanMode.onLeft(context, 3);
			modeBut.setText(ScanMode.getScanMode(context, 3));
		} else if (chargeBut.isFocused()) {
			ChargeType.onLeft(context);
			chargeBut.setText(ChargeType.getChargeType(context));
		} else if (listView.isFocused()) {

			if (adapter.getType() == 659713) {
				nameBut.requestFocus();
			} else {
				freqBut.requestFocus();
			}
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Right mirrors keyLeft, stepping forward and wrapping to 0 past the end; on the name or
	 * frequency field it moves focus into the list at the selected row.
	 */
	public boolean keyRight(KeyEvent event) {

		boolean ret = true;
		if (nameBut.isFocused()) {
			listView.requestFocus();
			listView.setSelection(satsItem);
		} else if (freqBut.isFocused()) {
			listView.requestFocus();
			listView.setSelection(tpsItem);
		} else if (powerBut.isFocused()) {
			mPowerItem++;
			if (mPowerItem >= powers.size()) {
				mPowerItem = 0;
			}

			powerBut.setText(powers.get(mPowerItem));
			if (signalTask != null) {
				signalTask.setChanged(true, getTempSatellite());
			}
		} else if (khzBut.isFocused()) {
			kHzsItem++;
			if (kHzsItem >= kHzs.size()) {
				kHzsItem = 0;
			}

			khzBut.setText(kHzs.get(kHzsItem));
			if (signalTask != null) {
				signalTask.setChanged(true, getTempSatellite());
			}
		} else if (diseqcBut10.isFocused()) {
			diSeqc10Item++;
			if (diSeqc10Item >= diseqc10s.size()) {
				diSeqc10Item = 0;
			}

			diseqcBut10.setText(diseqc10s.get(diSeqc10Item));
			if (signalTask != null) {
				signalTask.setChanged(true, getTempSatellite());
			}
		} else if (diseqcBut11.isFocused()) {
			diSeqc11Item++;
			if (diSeqc11Item >= diseqc11s.size()) {
				diSeqc11Item = 0;
			}

			diseqcBut11.setText(diseqc11s.get(diSeqc11Item));
			if (signalTask != null) {
				signalTask.setChanged(true, getTempSatellite());
			}
		} else if (motorBut.isFocused()) {
			motorItem++;
			if (motorItem >= motors.size()) {
				motorItem = 0;
			}

			motorBut.setText(motors.get(motorItem));
		} else if (modeBut.isFocused()) {
			ScanMode.onRight(context, 3);
			modeBut.setText(ScanMode.getScanMode(context, 3));
		} else if (chargeBut.isFocused()) {
			ChargeType.onRight(context);
			chargeBut.setText(ChargeType.getChargeType(context));
		} else if (listView.isFocused()) {
			
		} else {
			ret = false;
		}

		return ret;
	}

	public boolean keyRed(KeyEvent event) {
		return true;
	}

	/**
	 * Green saves with a progress dialog and a toast when done.
	 */
	public boolean keyGreen(KeyEvent event) {
		saveSatellite(true);
		return true;
	}

	public boolean keyYellow(KeyEvent event) {
		return false;
	}

	/**
	 * Blue saves and starts a scan once any motor move has ended.
	 */
	public boolean keyBlue(KeyEvent event) {
		startScan();
		return true;
	}

	/**
	 * Called when a sub-screen returns; a result from SatelliteEditUsals sets the motor position.
	 * Polling then restarts for the current satellite, since it was stopped before the sub-screen
	 * opened.
	 */
	public void CallBack(Intent intent) {
		LogUtils.d("CallbackView()");
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			String name = bundle.getString("className");
			if (name.equals(SatelliteEditUsals.class.getCanonicalName())) {
				motorData = bundle.getInt("diseqcData");
			}
		}

		// 刷新信号状态
		if (satsItem >= mSatellites.size()) {
			getSignalStatus(null);
		} else {
			getSignalStatus(mSatellites.get(satsItem));
		}
		nameBut.requestFocus();
		adapter.setList(mSatellites, 659713,
				new AntennaAdapter.ChangedView() {

					public void upView() {
						listView.setSelection(satsItem);
					}
				});
	}

	/**
	 * Starts or redirects polling: the flags are set and the satellite handed over, and a new
	 * Timer runs the task first after 2 s and then every 1 s. If a timer already exists only the
	 * task's flags and satellite change.
	 */
	private void getSignalStatus(Satellite satellite) {

		if (signalTask == null) {
			signalTask = new MyTask();
		}

		signalTask.setTerminate(true);
		signalTask.setRunning(true);
		signalTask.setChanged(true, satellite);

		if (signalTimer == null) {
			signalTimer = new Timer();
			signalTimer.schedule(signalTask, 2000L, 1000L);
		}
	}

	// 禁用信号状态循环
	private void disbleSignalRunning() {
		// Clears the flags so a tick in progress stops at its next check, cancels task and timer
		// and drops both so getSignalStatus creates fresh ones.
		if (signalTask != null) {

			signalTask.setTerminate(false);
			signalTask.setRunning(false);
			signalTask.setChanged(false, null);
			signalTask.cancel();

		}

		if (signalTimer != null) {
			signalTimer.cancel();
		}

		signalTask = null;
		signalTimer = null;
	}

	/**
	 * Tunes when isChanged is set and reads demodulator status on every tick; terminate and
	 * isRunning must both be true for a tick to do anything. terminate is rechecked after the slow
	 * tuner calls so a stop ends the tick early.
	 */
	private class MyTask extends TimerTask {
		private boolean terminate = false, isChanged = false, isRunning = false;
		private Satellite satellite;
		private TpInfo tTpInfo;
		/**
		 * Result of the last demod call; it stays -1 until the first tune, so the no-signal branch
		 * runs until then.
		 */
		private int ret = -1;

		/**
		 * A null satellite keeps the previous one, so a transponder change retunes the same
		 * satellite.
		 */
		public void setChanged(boolean isChanged, Satellite satellite) {
			this.isChanged = isChanged;
			if (satellite != null) {
				this.satellite = satellite;
			}
		}

		public void setTerminate(boolean terminate) {
			this.terminate = terminate;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}

		public void run() {
			if (terminate && isRunning) {
				if (isChanged) {
					isChanged = false;
					synchronized (mTpInfos) {
						// Without a satellite or a valid tpsItem the tick ends; isChanged is
						// already cleared, so tuning waits for another setChanged.
						if (satellite == null || mTpInfos.size() <= tpsItem)
							return;

						tTpInfo = mTpInfos.get(tpsItem);
					}

					FreqInfo mFreq = new FreqInfo();
					mFreq.setType(3);
					mFreq.setSatellite(satellite);
					mFreq.setSymbol(tTpInfo.getSymbol());
					mFreq.setFreq(tTpInfo.getFreq());
					mFreq.setPolarity(tTpInfo.getPolarity());

					ret = TunerHttp.demod(nTunerId, mFreq, status, context);

					if (terminate) {
						try {
							// Pauses 200 ms after tuning before status is read in the same tick.
							Thread.sleep(200);
						} catch (InterruptedException e) {
							Globals.logException(e);
						}
					} else {
						return;
					}
				}

				if (terminate) {
					int res = TunerHttp.getDemodStatus(nTunerId, status);

					// A failed tune sends light code "0000" with flag "0" and refreshes the bars;
					// after a good tune a successful status read sends two-digit strength and
					// quality, 100 capped at 99 so each fits two digits: strength 7 and quality
					// 100 give "0799".
					if (ret != 0 && terminate) {
						TunerHttp.setSignalLight("0000", "0");
						mHandler.sendEmptyMessage(UP_SIGNAL_BAR);
					} else if (res == 0 && terminate) {
						int str = status.getSignalStrength();
						int qua = status.getSignalQuality();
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
						mHandler.sendEmptyMessage(UP_SIGNAL_BAR);
					}
				}
			}
		}
	}

	/**
	 * Creates the scan screen once and reuses it for later scans.
	 */
	private Scanning getScanning() {
		if (mScanning == null) {
			mScanning = new Scanning(context);
		}
		
		return mScanning;
	}
}
