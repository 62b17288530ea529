/*
 * Drives the manual scan screen: the user picks or types a frequency and related tuning values for
 * one of four signal types, watches live signal strength and quality, and then hands the chosen
 * FreqInfo to the Scanning view. selectLayout shows the rows the signal type needs, fills the
 * fields from saved preferences and a frequency or satellite list, and starts a Timer whose MyTask
 * tunes through fetchParameter and TunerHttp, polls demodulator status each second and posts the
 * figures to mHandler. Key handlers move focus between fields, swap the adapter and contents of
 * the single right-hand list, and cycle option values, marking the task changed so the next tick
 * retunes. Starting a scan or opening the satellite editor stops the timer first, and CallBack
 * restarts it when those views return.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.MaualFreqAdpter;
import com.landenex.dvb.adapters.MaualSatAdapter;
import com.landenex.dvb.adapters.MaualStrAdpter;
import com.landenex.dvb.adapters.MaualTpAdapter;
import com.landenex.dvb.common.ChargeType;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.entity.DemodStatus;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;
import com.landenex.dvb.http.MotorHttp;
import com.landenex.dvb.http.TunerHttp;
import com.landenex.dvb.util.LogUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

//手动搜索模块
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ScanMaual extends ParentView {
	// Rows that selectLayout shows or hides by signal type: satellite name and polarity only for
	// type 3, filter mode for types 1, 2 and 4, symbol rate for types 1 and 3.
	private RelativeLayout satNameRel, polarRel, symbolRel, filterModeRel;
	private Button satNameBut, polarBut, filterModeBut, sacnModeBut,
			startScanBut, editBut, exitBut, chargeTypeBut;
	// Text fields for frequency and symbol rate; digits reach them through keyNumber rather than
	// an input method.
	private EditText freqBut, symbolBut;
	private TextView filterModeTextView;
	private ListView rightListView;
	private TextView strengthText, qualityText;
	private ProgressBar strengthBar, qualityBar;
	private static String TAG = "MaualScan";

	// freqInfos backs the frequency adapter for types 1, 2 and 4; tempTpList holds the
	// transponders of the selected satellite; sateillList holds the selectable satellites.
	private ArrayList<FreqInfo> freqInfos = new ArrayList<FreqInfo>();
	// Scratch list reused for every option list shown on the right (QAM, bandwidth, polarity,
	// symbol, scan mode, charge type); the focus helpers rebuild it each time, and the up and down
	// handlers clear it before moving focus.
	private ArrayList<String> notherList = new ArrayList<String>();
	private ArrayList<TpInfo> tempTpList = new ArrayList<TpInfo>();
	private ArrayList<Satellite> sateillList = new ArrayList<Satellite>();
	private MaualStrAdpter strAdpter;
	private MaualTpAdapter tpAdapter;
	private MaualFreqAdpter freAdpter;
	private MaualSatAdapter satAdapter;

	// Record whether the right list was entered from the satellite name or the frequency field, so
	// up and down wrap and OK and left act on the matching data; keyRight sets them when focus
	// moves into the list.
	private boolean isSatList = false, isFreqList = false;

	// signalType selects the layout and parsing branch, 1 to 4; 0 comes from a missing extra and
	// matches no branch. tunerId is passed to every tuner and motor call.
	private int signalType = 0, tunerId = 0;
	// satsIndex indexes sateillList; freqsIndex indexes freqInfos for types 1, 2 and 4 and
	// tempTpList for type 3.
	private int satsIndex, freqsIndex;
	// One index shared by the QAM, bandwidth and polarity option lists, so each focus helper
	// clamps it to the list it builds.
	private int filterModeItem = 0;
	// Filled by TunerHttp on the timer thread and read on the handler's thread to update the bars.
	private DemodStatus demodStatus;
	// The single FreqInfo that input edits, the timer tunes with, and startScanning hands to
	// Scanning as the message object.
	private FreqInfo myFreq;
	private MyTask signalTask;
	private Timer signalTimer;
	private ProgressDialog waitProgDia;

	private static final int UPDATE_SIGNAL = 0x000A1001;
	private static final int UPDATE_EMPTY_SINGAL = 0x000A1003;

	// Static, so every instance shares it; while true the next digit typed replaces the field text
	// instead of being appended.
	private static boolean isFirstImport = true;

	// Message codes posted to mHandler: one starts the Scanning view, the other shows the wait
	// dialog while a motorised dish turns.
	private final int STARE_SCANNING = -1593835516, SHOW_MOTOR_RUN = -1593835515;
	// Sub-views created on first use by getSatelliteAdd and getScanning and reused afterwards.
	private SatelliteAdd mSatelliteAdd;
	private Scanning mScanning;

	public ScanMaual(Context context) {
		super(context);
		// Inflates the layout whose widgets initModule looks up, so every later entry point
		// depends on this call.
		inflate(R.layout.install_maual_layout);
	}

	@Override
	public void initModule(View view) {
		// Looks up every widget, routes all keys through this view and creates the four adapters;
		// the other entry points use these fields, so this must run before them.
		satNameRel = (RelativeLayout) view.findViewById(R.id.maualSatNameRelative);
		polarRel = (RelativeLayout) view.findViewById(R.id.maualPolarRelative);
		symbolRel = (RelativeLayout) view.findViewById(R.id.maualSymbolRelative);
		filterModeRel = (RelativeLayout) view.findViewById(R.id.maualFilterModeRelative);

		satNameBut = (Button) view.findViewById(R.id.maualSatNameBut);
		freqBut = (EditText) view.findViewById(R.id.maualFreqBut);
		// An input type of 0 is TYPE_NULL, so the field takes no input method and digits are
		// handled by keyNumber.
		freqBut.setInputType(0);
				
		symbolBut = (EditText) view.findViewById(R.id.maualSymbolBut);
		symbolBut.setInputType(0);
		
		polarBut = (Button) view.findViewById(R.id.maualPolarityBut);
		filterModeTextView = (TextView) view.findViewById(R.id.maualFilterModeTextView);
		filterModeBut = (Button) view.findViewById(R.id.maualFilterModeBut);
		sacnModeBut = (Button) view.findViewById(R.id.maualSearhModeBut);

		chargeTypeBut = (Button) view.findViewById(R.id.manualChargeTypeBut);

		startScanBut = (Button) view.findViewById(R.id.maualStart);
		editBut = (Button) view.findViewById(R.id.maualEdit);
		exitBut = (Button) view.findViewById(R.id.maualExit);

		rightListView = (ListView) view.findViewById(R.id.maualListView);

		strengthText = (TextView) view.findViewById(R.id.maualStrengthValue);
		qualityText = (TextView) view.findViewById(R.id.maualQualityValue);
		strengthBar = (ProgressBar) view.findViewById(R.id.maualStrengthBar);
		qualityBar = (ProgressBar) view.findViewById(R.id.maualQualityBar);

		satNameBut.setOnKeyListener(this);
		freqBut.setOnKeyListener(this);
		symbolBut.setOnKeyListener(this);
		polarBut.setOnKeyListener(this);
		filterModeBut.setOnKeyListener(this);
		sacnModeBut.setOnKeyListener(this);
		chargeTypeBut.setOnKeyListener(this);

		startScanBut.setOnKeyListener(this);
		editBut.setOnKeyListener(this);
		exitBut.setOnKeyListener(this);

		rightListView.setOnKeyListener(this);
		// Selection changes in the right list reach onItemSelected, which applies a satellite or
		// transponder as soon as it is highlighted for type 3.
		rightListView.setOnItemSelectedListener(this);

		strAdpter = new MaualStrAdpter(notherList, context);
		tpAdapter = new MaualTpAdapter(tempTpList, context);
		freAdpter = new MaualFreqAdpter(freqInfos, context);
		satAdapter = new MaualSatAdapter(sateillList, context);
		demodStatus = new DemodStatus();

	}

	@Override
	public void stratThread(Intent intent) {
		// Without an intent, signalType stays at its last value; a missing extra gives 0, for
		// which selectLayout builds nothing and polling never starts.
		if (intent != null) {
			signalType = intent.getIntExtra("signalType", 0);
			tunerId = intent.getIntExtra("tunerId", 0);
		}
		// Registers mHandler globally so the signal and scan messages reach this screen.
		Globals.setHandler(mHandler);
		Globals.setUiType(STOP_VIEW);
	}

	@Override
	public void stratHandle(Intent intent, View view) {
		selectLayout();
	}

	private void selectLayout() {
		// Resets all per-session state: a fresh myFreq of the current type, empty option and
		// frequency lists, and the first digit typed replacing the field.
		isFirstImport = true;
		myFreq = new FreqInfo();
		myFreq.setType(signalType);
		myFreq.setInvert(2);
		notherList.clear();
		freqInfos.clear();
		// Each branch shows the rows for its type, puts the matching list on the right and calls a
		// getSpf method that fills the fields and ends by starting signal polling.
		switch (signalType) {
		case 1:
			satNameRel.setVisibility(View.GONE);
			polarRel.setVisibility(View.GONE);
			symbolRel.setVisibility(View.VISIBLE);
			filterModeRel.setVisibility(View.VISIBLE);
			editBut.setVisibility(View.GONE);

			filterModeTextView.setText(context.getString(R.string.demo_mothed));

			freqBut.requestFocus();

			// Types 1, 2 and 4 copy a fixed global frequency table; type 3 instead builds its list
			// from the selected satellites.
			freqInfos.addAll(Globals.freqListDBVC);
			freAdpter.setFreqInfosList(freqInfos);
			rightListView.setAdapter(freAdpter);
			getSpfOther();
			break;
		case 2:
			satNameRel.setVisibility(View.GONE);
			polarRel.setVisibility(View.GONE);
			symbolRel.setVisibility(View.GONE);
			filterModeRel.setVisibility(View.VISIBLE);
			editBut.setVisibility(View.GONE);

			filterModeTextView.setText(context.getString(R.string.progam_brodwidth));

			freqBut.requestFocus();

			freqInfos.addAll(Globals.freqListDBVT);
			freAdpter.setFreqInfosList(freqInfos);
			rightListView.setAdapter(freAdpter);
			getSpfOther();
			break;
		case 3:
			satNameRel.setVisibility(View.VISIBLE);
			polarRel.setVisibility(View.VISIBLE);
			symbolRel.setVisibility(View.VISIBLE);
			filterModeRel.setVisibility(View.GONE);
			editBut.setVisibility(View.VISIBLE);

			satNameBut.requestFocus();

			sateillList.clear();
			sateillList.addAll(SatelliteList.getSatellitesBySelect());
			satAdapter.setList(sateillList);
			rightListView.setAdapter(satAdapter);
			getSpfSatellite();
			break;
		case 4:
			satNameRel.setVisibility(View.GONE);
			polarRel.setVisibility(View.GONE);
			symbolRel.setVisibility(View.GONE);
			filterModeRel.setVisibility(View.VISIBLE);
			editBut.setVisibility(View.GONE);

			filterModeTextView.setText(context.getString(R.string.progam_brodwidth));

			freqBut.requestFocus();

			freqInfos.addAll(Globals.freqListDBVD);
			freAdpter.setFreqInfosList(freqInfos);
			rightListView.setAdapter(freAdpter);
			getSpfOther();
			break;
		default:
			break;
		}
		
		chargeTypeBut.setText(ChargeType.getChargeType(context));
	}

	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LogUtils.d("MaualScan->Handler->Message:" + msg);
			switch (msg.what) {
			case UPDATE_SIGNAL:
				// demodStatus was filled by the timer thread just before this message was posted.
				strengthText.setText(demodStatus.getSignalStrength() + "%");
				qualityText.setText(demodStatus.getSignalQuality() + "%");
				strengthBar.setProgress(demodStatus.getSignalStrength());
				qualityBar.setProgress(demodStatus.getSignalQuality());
				break;
			case UPDATE_EMPTY_SINGAL:
				strengthText.setText("0%");
				qualityText.setText("0%");
				strengthBar.setProgress(0);
				qualityBar.setProgress(0);
				break;
			case STARE_SCANNING:
				// Closes the motor wait dialog, if startScanning opened one, before leaving the
				// screen.
				if (waitProgDia != null) {
					waitProgDia.cancel();
					waitProgDia = null;
				}
				
				// Polling stops before Scanning starts so the timer no longer retunes the tuner
				// during the scan.
				disbleSignalRunning();
				saveSharePreferent();

				String strScanMode = sacnModeBut.getText().toString();
				String chargeStr = chargeTypeBut.getText().toString();
				// The button texts are mapped back to item indices, e.g. a scan mode text equal to
				// the third resource entry gives 2; an unknown text gives 0.
				int scanMode = ScanMode.getItemByScanMode(strScanMode, context);
				int charge = ChargeType.getItemByCharge(chargeStr, context);
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("TunerId", tunerId);
				bundle.putInt("ScanMode", scanMode);
				bundle.putInt("SignalType", signalType);
				bundle.putInt("ChargeType", charge);
				// msg.obj is the shared myFreq returned by getFreqInfo.
				bundle.putParcelable("Freq", (FreqInfo) msg.obj);
				intent.putExtras(bundle);
				// This view is passed as the caller, so Scanning can return through CallBack.
				getScanning().startRun(intent, ScanMaual.this);
				break;
			case SHOW_MOTOR_RUN:
				if (waitProgDia == null) {
					waitProgDia = ProgressDialog.show(context, "", context.getString(R.string.motor_runing));
				}
				break;
			}
		}
	};

	@Override
	public void CallBack(Intent intent) {
		// Scanning returns the signal type and tuner it ran with; SatelliteAdd returns whether it
		// saved a change, and only then are the satellites reloaded and the saved index clamped,
		// e.g. a saved index of 5 with 3 satellites becomes 0.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			String name = bundle.getString("className");
			if (name.equals(Scanning.class.getCanonicalName())) {
				signalType = bundle.getInt("SignalType", 0);
				tunerId = bundle.getInt("TunerId", 0);
			} else if (name.equals(SatelliteAdd.class.getCanonicalName())) {
				boolean isSucceed = bundle.getBoolean("isSucceed");
				if (isSucceed) {
					sateillList.clear();
					sateillList.addAll(SatelliteList.getSatellitesBySelect());
					satAdapter.setList(sateillList);
					rightListView.setAdapter(satAdapter);
					
					satsIndex = MySpf.getSatellieItem(context);
					if (satsIndex >= sateillList.size()) {
						satsIndex = 0;
					}
				}
			}
		}

		// Handler and UI type are registered again because the returning view may have replaced
		// them, and polling restarts with a new task since it was stopped before leaving.
		Globals.setHandler(mHandler);
		Globals.setUiType(STOP_VIEW);
		getSignalStatus();

		// The satellite row is visible only for type 3, so this branch restores the satellite list
		// and name; other types go back to the frequency list.
		if (satNameRel.getVisibility() == View.VISIBLE) {
			Satellite sat = sateillList.get(satsIndex);
			rightListView.setAdapter(satAdapter);
			satNameBut.setText(sat.getName());
			satNameBut.requestFocus();
		} else {
			rightListView.setAdapter(freAdpter);
			freqBut.requestFocus();
		}
	}

	private void saveSharePreferent() {
		// Saves the current fields per signal type so getSpfOther or getSpfSatellite can restore
		// them next time.
		if (signalType == 1) {
			String freq = freqBut.getEditableText().toString().trim();
			if (!freq.isEmpty()) {
				MySpf.saveFreqDVBC(freq, context);
			}

			String symbol = symbolBut.getEditableText().toString().trim();
			if (!symbol.isEmpty()) {
				MySpf.saveSymbolDVBC(symbol, context);
			}

			String filterMode = filterModeBut.getText().toString().trim();
			if (!freq.isEmpty()) {
				MySpf.saveFilterModeDVBC(filterMode, context);
			}
		} else if ((signalType == 2) || (signalType == 4)) {
			// Only the first character of the bandwidth text is kept, e.g. "8M" is saved as "8";
			// getSpfOther adds the "M" back.
			String filterMode = filterModeBut.getText().toString().substring(0, 1);
			MySpf.saveFreqDVBT(freqBut.getEditableText().toString(), context);
			MySpf.saveFilterModeDVBT(filterMode, context);
		} else if (signalType == 3) {
			String freq = freqBut.getEditableText().toString().trim();
			if (!freq.isEmpty()) {
				// Saved as a number for type 3, unlike the string saves of the other types.
				MySpf.saveFreq(Integer.valueOf(freq), context);
			}

		
			String polar = polarBut.getText().toString().trim();
			MySpf.savePolar(polar, context);

			// Satellite name, index and id are saved together so the next load selects the same
			// satellite.
			Satellite sat = sateillList.get(satsIndex);
			MySpf.saveSatellieteName(sat.getName(), context);
			MySpf.saveSatellieItem(satsIndex, context);
			MySpf.saveSatelliteId(sat.getId(), context);
		}
	}

	// Restores a type 3 session: picks the saved satellite, finds the transponder nearest the
	// saved frequency and fills all fields from that transponder.
	private void getSpfSatellite() {
		int freq = MySpf.getFreq(context);
		MySpf.getSymbol(context);
		MySpf.getPolar(context);
		// A saved index past the end of the list, e.g. after satellites were removed, falls back
		// to the first satellite.
		satsIndex = MySpf.getSatellieItem(context);

		if (satsIndex >= sateillList.size()) {
			satsIndex = 0;
		}

		// With no satellites or no transponders the fields stay as they are, but polling still
		// starts.
		if (sateillList.isEmpty()) {
			getSignalStatus();
			return;
		}
		upTempTpList(satsIndex);
		if (tempTpList.isEmpty()) {
			getSignalStatus();
			return;
		} else {
			satNameBut.setText(sateillList.get(satsIndex).getName());
		}

		freqsIndex = 0;
		if (freq == 0) {
			tempTpList.get(freqsIndex).getFreq();
		} else {
			// A saved frequency matches a transponder only when within 10 of it; otherwise
			// getCurrentTpsItem gives 0 and the first transponder is used.
			freqsIndex = getCurrentTpsItem(freq);
		}

		// The shown frequency, polarity and symbol come from the matched transponder, not from the
		// saved values.
		freq = tempTpList.get(freqsIndex).getFreq();
		freqBut.setText(freq + "");
		sacnModeBut.setText(ScanMode.getScanMode(context, signalType));

		String polar = tempTpList.get(freqsIndex).getPolarity();
		polarBut.setText(polar);

		int symbol = tempTpList.get(freqsIndex).getSymbol();
		symbolBut.setText(symbol + "");

		myFreq.setFreq(freq);
		myFreq.setSymbol(symbol);
		myFreq.setPolarity(polar);
		myFreq.setSatellite(sateillList.get(satsIndex));
		// Highlights the restored satellite in the right list.
		rightListView.setSelection(satsIndex);
		getSignalStatus();
	}

	// Restores a type 1, 2 or 4 session from preferences, falling back to values from the
	// frequency table, and mirrors them into myFreq.
	private void getSpfOther() {
		sacnModeBut.setText(ScanMode.getScanMode(context, signalType));

		String freq, symbol, filterMode;
		if (signalType == 1) {

			// With an empty frequency table the fields stay unset, though polling still starts.
			if (freqInfos.size() <= 0) {
				getSignalStatus();
				return;
			}

			freq = MySpf.getFreqDVBC(context);
			symbol = MySpf.getSymbolDVBC(context);
			filterMode = MySpf.getFilterModeDVBC(context);

			// An empty or "0" saved frequency means nothing was saved, so the first table entry
			// above 474000 is used.
			if ((freq.length() < 1) || freq.equals("0")) { // init
				freqsIndex = getDefaultFreqsItem();
				freq = freqInfos.get(freqsIndex).getFreq() + "";
			} else {
				// Short values are scaled by appending three zeros, e.g. "474" becomes "474000",
				// before the nearest table entry within 10 is looked up.
				if (freq.length() < 4) {
					freq += "000";
				}

				freqsIndex = getCurrentFreqsItem(Integer.valueOf(freq));
			}

			freqBut.setText(freq);

			// A missing symbol rate is taken from the matched table entry.
			if (symbol.equals("0") || symbol.isEmpty()) {
				symbol = freqInfos.get(freqsIndex).getSymbol() + "";
			}

			symbolBut.setText(symbol);

			// A saved QAM text shorter than 4 characters is rebuilt from the table, e.g. QAM 64
			// gives "QAM64".
			if (filterMode.isEmpty() || filterMode.length() < 4) {
				filterMode = "QAM" + freqInfos.get(freqsIndex).getQam();
			}
			filterModeBut.setText(filterMode);

			// Parses the digits after the "QAM" prefix, e.g. "QAM256" gives 256.
			myFreq.setQam(Integer.parseInt(filterMode.substring(3, filterMode.length())));
			myFreq.setSymbol(Integer.parseInt(symbol));
			myFreq.setFreq(Integer.parseInt(freq));

		} else if ((signalType == 2) || (signalType == 4)) {
			if (freqInfos.size() <= 0) {
				getSignalStatus();
				return;
			}

			freq = MySpf.getFreqDVBT(context);
			filterMode = MySpf.getFilterModeDVBT(context);
			if ((freq.length() < 1) || freq.equals("0")) { // init
				freqsIndex = getDefaultFreqsItem();
				freq = freqInfos.get(freqsIndex).getFreq() + "";
			} else {
				if (freq.length() < 4) {
					freq += "000";
				}

				freqsIndex = getCurrentFreqsItem(Integer.valueOf(freq));
			}

			freqBut.setText(freq);

			// The saved bandwidth is the digit alone, so "8" becomes "8M"; with nothing saved, a
			// table bandwidth of 8000 gives 8000 / 1000 = 8 and "8M".
			if (filterMode.isEmpty()) {
				filterMode = freqInfos.get(freqsIndex).getBandWidth() / 1000 + "M";
			} else {
				filterMode += "M";
			}

			filterModeBut.setText(filterMode);

			// The first character times 1000 gives the bandwidth value, e.g. "7M" gives 7000; this
			// reads only one digit.
			myFreq.setBandWidth(Integer.parseInt(filterMode.substring(0, 1)) * 1000);
			myFreq.setFreq(Integer.parseInt(freq));
		}

		// Highlights the matched frequency and puts the text cursor at the end of the frequency
		// field.
		rightListView.setSelection(freqsIndex);
		freqBut.setSelection(freqBut.getEditableText().toString().trim().length());
		getSignalStatus();

	}

	@Override
	public void finishThread() {
	}

	@Override
	public void finishHandle() {
	}

	@Override
	public boolean keyMenu(KeyEvent event) {
		// Menu toggles focus between the start button and the first input field, so a second press
		// returns to editing.
		if (startScanBut.isFocused()) {
			if (signalType == 3) {
				satNameBut.requestFocus();
			} else {
				isFirstImport = true;
				freqBut.requestFocus();
				freqBut.setSelection(freqBut.getEditableText().toString().trim().length());
			}
		} else {
			startScanBut.requestFocus();
		}
		return true;
	}

	@Override
	public boolean keyExit(KeyEvent event) {
		// Keeps the shown satellite name for the next visit before polling stops and the screen is
		// left.
		if (signalType == 3) {
			MySpf.saveSatellieteName(satNameBut.getText() + "", context);
		}

		disbleSignalRunning();
		onRecall(null);
		AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
		return true;
	}

	@Override
	public boolean keyOk(KeyEvent event) {
		return keyOK();
	}

	@Override
	public boolean keyUp(KeyEvent event) {
		return upKey();
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		return downKey();
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		return keyLeft();
	}

	// Always reports the key as handled, whatever keyRight did.
	@Override
	public boolean keyRight(KeyEvent event) {
		keyRight();
		return true;
	}

	@Override
	public boolean keyRed(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyGreen(KeyEvent event) {
		// For type 3 opens the satellite editor for the current satellite with the same bundle as
		// the edit button; other types only consume the key.
		if (signalType == 3) {
			disbleSignalRunning();
			Satellite satel = sateillList.get(satsIndex);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAdd", false);
			bundle.putBoolean("isMaual", true);
			bundle.putInt("tunerId", tunerId);
			bundle.putParcelable("satellite", satel);
			bundle.putSerializable("satellites", sateillList);
			intent.putExtras(bundle);
			getSatelliteAdd().startRun(intent, ScanMaual.this);
		}
		return true;
	}

	@Override
	public boolean keyYellow(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyBlue(KeyEvent event) {
		startScanning();
		return true;
	}

	@Override
	public boolean keyNumber(int num, KeyEvent event) {
		// Type 1 allows 4 digits for the symbol rate and other types 6; inputNum always caps the
		// frequency at 6 digits.
		inputNum(num, (signalType == 1) ? 4 : 6);

		return true;
	}

	private void inputNum(int keyCodes, int length) {
		// Marks the tuning values changed so the next timer tick retunes with the edited field.
		signalTask.setChanged(true);

		if (symbolBut.isFocused()) {
			// The symbol rate is parsed right after each digit and copied into myFreq, so the
			// timer tunes with the partial value.
			txtViewAdd(symbolBut, keyCodes, length, true);

			int symbol = Integer.parseInt(symbolBut.getEditableText().toString());

			myFreq.setSymbol(symbol);
			
			symbolBut.setSelection(symbolBut.getEditableText().toString().trim().length());
		} else if (freqBut.isFocused()) {
			txtViewAdd(freqBut, keyCodes, 6, false);

			int freq = Integer.parseInt(freqBut.getEditableText().toString());
			myFreq.setFreq(freq);
			
			freqBut.setSelection(freqBut.getEditableText().toString().trim().length());
		}
	}

	// The first digit after isFirstImport replaces the text, and later digits are appended. Past
	// length characters a toast is shown, the text is kept, and the next digit starts a new number.
	private void txtViewAdd(EditText selectBut, int keyCodes, int length,
			boolean isKey) {
		String nSN = Integer.toString(keyCodes);
		if (isFirstImport) {
			isFirstImport = false;
			selectBut.setText("" + nSN);
		} else {
			nSN = selectBut.getText().toString() + nSN;

			// E.g. with a limit of 6 and text "123456", typing 7 gives 7 characters, so the toast
			// shows and the text stays.
			if (nSN.length() > length) {
				Toast toast = Toast.makeText(context, context.getString(R.string.search_exceed), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
				isFirstImport = true;
			} else {
				selectBut.setText(nSN);
			}

		}
	}

	private boolean keyOK() {
		// OK acts on the focused control; any control without its own branch, such as a field,
		// starts the scan.
		if (startScanBut.isFocused()) {
			startScanning();
		} else if (exitBut.isFocused()) {
			// Clearing terminate stops the timer tick from tuning or polling, and the timer is
			// cancelled while the view is left.
			signalTask.setTerminate(false);
			disbleSignalRunning();
			AcitivityAssist.getInstance().showView(null);
			AcitivityAssist.getInstance().playMedia(0,
					Constant.playInfos[4]);
		} else if (editBut.isFocused()) {
			disbleSignalRunning();

			// Opens the satellite editor for the satellite at satsIndex; polling was stopped first
			// and resumes in CallBack.
			Satellite satel = sateillList.get(satsIndex);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAdd", false);
			bundle.putBoolean("isMaual", true);
			bundle.putInt("tunerId", tunerId);
			bundle.putParcelable("satellite", satel);
			bundle.putSerializable("satellites", sateillList);
			intent.putExtras(bundle);
			getSatelliteAdd().startRun(intent, ScanMaual.this);
		} else if (rightListView.isFocused()) {
			// The highlighted row is copied into the fields; for types 1, 2 and 4 only here,
			// because onItemSelected acts for type 3 alone.
			int position = rightListView.getSelectedItemPosition();
			if (signalType == 1) {
				FreqInfo mFreq = freAdpter.getnFreqInfoslist().get(
						position);
				freqBut.setText(mFreq.getFreq() + "");
				symbolBut.setText(mFreq.getSymbol() + "");
			} else if ((signalType == 2) || (signalType == 4)) {
				FreqInfo mFreq = freAdpter.getnFreqInfoslist().get(
						position);
				freqBut.setText(mFreq.getFreq() + "");
			} else if (signalType == 3) {
				if (isSatList) {
					// onItemSelected has already applied the highlighted satellite, so OK only
					// returns focus to the name field.
					satNameBut.requestFocus();
					satsIndex = position;

					isSatList = false;
					satsIndex = position;
				} else if (isFreqList) {
					TpInfo tp = tempTpList.get(position);
					int tpFreg = tp.getFreq();
					int tpSymbol = tp.getSymbol();

					freqBut.requestFocus();
					freqBut.setText(tpFreg + "");
					freqBut.setSelection(freqBut.getEditableText().toString()
							.trim().length());
					// The next digit replaces the frequency just copied in, instead of extending
					// it.
					isFirstImport = true;
					symbolBut.setText(tpSymbol + "");
					freqsIndex = position;
					polarBut.setText(tp.getPolarity());

					isFreqList = false;

					// The transponder is saved at once so a later visit restores it.
					MySpf.saveFreq(tpFreg, context);
					MySpf.saveSymbol(tpSymbol, context);
					MySpf.savePolar(tp.getPolarity(), context);
				}
			}
			// Any row taken from the list triggers a retune on the next tick.
			signalTask.setChanged(true);
		} else {
			startScanning();
		}

		return true;
	}
	
	// 开始搜索操作
	private void startScanning() {
		// With no tuners known globally the scan is not started and nothing is shown.
		if ((Globals.tunerInfos == null) || Globals.tunerInfos.isEmpty()) {
			return;
		}

		// getFreqInfo shows a toast and returns null when a required field is empty, so nothing
		// starts.
		final FreqInfo freqInfo = getFreqInfo();
		if (null != freqInfo) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Satellites with these DiSEqC versions are the ones onItemSelected drives
					// with a motor command, so the scan waits for the motor here.
					if ((freqInfo.getSatellite() != null)
							&& ((freqInfo.getSatellite().getDiseqcVer() == 3)
							|| (freqInfo.getSatellite().getDiseqcVer() == 4)
							|| (freqInfo.getSatellite().getDiseqcVer() == 6))) {
						mHandler.sendEmptyMessage(SHOW_MOTOR_RUN);
						boolean isCheck = true;
						while (isCheck) {
							// Polls the motor status once a second on this worker thread and
							// continues only when it reads 0, with no limit on the wait.
							if (MotorHttp.getMotorStatus() == 0) {
								isCheck = false;
							} else {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					// The scan is started on the handler's thread because it builds and shows
					// views.
					Message message = new Message();
					message.obj = freqInfo;
					message.what = STARE_SCANNING;
					mHandler.sendMessage(message);
				}
			}).start();
		}
	}

	
	// Validates and parses the fields for the current type into myFreq and returns that shared
	// object, or null after a toast when a required field is empty.
	private FreqInfo getFreqInfo() {
		switch (signalType) {
		case 1:
			String strFreq = freqBut.getEditableText().toString();
			String strSymbol = symbolBut.getEditableText().toString();
			String strQAM = filterModeBut.getText().toString().trim();
			// Takes the digits after the "QAM" prefix, e.g. "QAM128" gives "128".
			String nNewQam = strQAM.substring(3, strQAM.length());

			if ((strFreq == null) || (strSymbol == null) || strFreq.isEmpty() || strSymbol.isEmpty()) {
				Toast toast = Toast.makeText(context, context.getString(R.string.account_enpty), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
				return null;
			}

			// 校准频率
			if (strFreq.length() < 4) {
				strFreq += "000";
			}
			int nFreq = Integer.parseInt(strFreq);
			int nSymbol = Integer.parseInt(strSymbol);
			int nQam = Integer.parseInt(nNewQam);
			myFreq.setType(1);
			myFreq.setFreq(nFreq);
			myFreq.setSymbol(nSymbol);
			myFreq.setQam(nQam);
			break;
		case 2:
			
			strFreq = freqBut.getEditableText().toString();
			// Only the leading digit of the bandwidth text is kept, e.g. "6M" gives "6".
			String brow = filterModeBut.getText().toString().substring(0, 1);
			LogUtils.d("   brow=" + brow);
			if ((strFreq == null) || strFreq.isEmpty()) {
				Toast toast = Toast.makeText(context, context.getString(R.string.account_enpty), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
				return null;
			}
			
			// 校准频率
			if (strFreq.length() < 4) {
				strFreq += "000";
			}
			int frequency = Integer.parseInt(strFreq);
			// A single digit is always shorter than 4, so it gains three zeros, e.g. "6" becomes
			// 6000.
			if (brow.length() < 4) {
				brow += "000";
			}
			int bandWidth = Integer.parseInt(brow);
			myFreq.setType(2);
			myFreq.setFreq(frequency);
			myFreq.setBandWidth(bandWidth);
			break;
		case 3:
			String strSatName = satNameBut.getText().toString();
			String strPolarity = polarBut.getText().toString();
			strFreq = freqBut.getEditableText().toString();
			strSymbol = symbolBut.getEditableText().toString();

			// Besides empty fields, a satellite index past the end of the list also rejects the
			// scan.
			if ((strSatName == null) || (strFreq == null)
					|| (strSymbol == null) || strSatName.isEmpty()
					|| strFreq.isEmpty() || strSymbol.isEmpty()
					|| (satsIndex >= sateillList.size())) {
				Toast toast = Toast.makeText(context,
						context.getString(R.string.account_enpty),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
				return null;
			}

			Satellite sat = sateillList.get(satsIndex);
	
			if (strFreq.length() < 4) {
				strFreq += "000";
			}

			nFreq = Integer.parseInt(strFreq);
			nSymbol = Integer.parseInt(strSymbol);

			myFreq.setSatellite(sat);
			myFreq.setPolarity(strPolarity);
			myFreq.setType(3);
			myFreq.setFreq(nFreq);
			myFreq.setSymbol(nSymbol);
			break;
		case 4:
			
			strFreq = freqBut.getEditableText().toString();
			brow = filterModeBut.getText().toString().substring(0, 1);
			LogUtils.d("   brow=" + brow);
			if ((strFreq == null) || strFreq.isEmpty()) {
				Toast toast = Toast.makeText(context, context.getString(R.string.account_enpty), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
				return null;
			}
			
			// 校准频率
			if (strFreq.length() < 4) {
				strFreq += "000";
			}
			int dFrequency = Integer.parseInt(strFreq);
			if (brow.length() < 4) {
				brow += "000";
			}
			int dBandWidth = Integer.parseInt(brow);
			myFreq.setType(4);
			myFreq.setFreq(dFrequency);
			myFreq.setBandWidth(dBandWidth);
			break;
		default:
			break;
		}

		return myFreq;
	}
	
	// 保存解调参数
	private boolean fetchParameter() {
		boolean bRet = false;

		switch (signalType) {
		case 1:
			String strFreq = freqBut.getEditableText().toString().trim();
			String strSymbol = symbolBut.getEditableText().toString().trim();
			String strQAM = filterModeBut.getText().toString().trim();

			// An empty field leaves myFreq unchanged and returns false, so the timer skips the
			// retune.
			if (strFreq.isEmpty() || strSymbol.isEmpty() || strQAM.isEmpty()) {
				break;
			}

			// 校准频率
			if (strFreq.length() < 4) {
				strFreq += "000";
			}

			// QAM处理
			int nFreq = Integer.parseInt(strFreq);
			int nSymbol = Integer.parseInt(strSymbol);
			int nQam = Integer.parseInt(strQAM.substring(3, strQAM.length()));

			myFreq.setType(1);
			myFreq.setFreq(nFreq);
			myFreq.setSymbol(nSymbol);
			myFreq.setQam(nQam);

			bRet = true;
			break;
		case 2:
			myFreq.setType(2);
			strFreq = freqBut.getEditableText().toString().trim();
			strQAM = filterModeBut.getText().toString().trim();

			if (strFreq.isEmpty() || strQAM.isEmpty()) {
				break;
			}

			// 校准频率
			if (strFreq.length() < 4) {
				strFreq += "000";
			}

			// Same conversion as getFreqInfo: the leading digit plus "000", e.g. "8M" gives 8000.
			strQAM = strQAM.substring(0, 1);
			strQAM += "000";

			myFreq.setFreq(Integer.parseInt(strFreq));
			myFreq.setBandWidth(Integer.parseInt(strQAM));

			bRet = true;
			break;
		case 3:
			myFreq.setType(3);
			String strSatelite = satNameBut.getText().toString().trim();
			strFreq = freqBut.getEditableText().toString().trim();
			strSymbol = symbolBut.getEditableText().toString().trim();
			String strPolarity = polarBut.getText().toString().trim();

			if (strSatelite.isEmpty() || strFreq.isEmpty()
					|| strSymbol.isEmpty() || strPolarity.isEmpty()) {
				break;
			}

			// Unlike getFreqInfo, this reads the satellite at satsIndex without checking it
			// against the list size.
			Satellite sat = sateillList.get(satsIndex);
			myFreq.setSatellite(sat);

			// 校准频率
			if (strFreq.length() < 4) {
				strFreq += "000";
			}

			myFreq.setPolarity(strPolarity);
			myFreq.setFreq(Integer.parseInt(strFreq));
			myFreq.setSymbol(Integer.parseInt(strSymbol));

			bRet = true;
			break;
		case 4:
			myFreq.setType(4);
			strFreq = freqBut.getEditableText().toString().trim();
			strQAM = filterModeBut.getText().toString().trim();

			if (strFreq.isEmpty() || strQAM.isEmpty()) {
				break;
			}

			// 校准频率
			if (strFreq.length() < 4) {
				strFreq += "000";
			}

			strQAM = strQAM.substring(0, 1);
			strQAM += "000";

			myFreq.setFreq(Integer.parseInt(strFreq));
			myFreq.setBandWidth(Integer.parseInt(strQAM));

			bRet = true;
			break;
		default:
			break;
		}
		return bRet;
	}
	
	// Left steps option values backward with wrap-around, returns from the right list to its
	// field, and cycles the bottom buttons in the reverse order of keyRight.
	private boolean keyLeft() {
		switch (signalType) {
		case 1:
			if (filterModeBut.isFocused()) {
				// Going below 0 wraps to the last option, e.g. from QAM16 to QAM256.
				filterModeItem--;
				if (filterModeItem < 0) {
					filterModeItem = notherList.size() - 1;
				}
				filterModeBut.setText(notherList.get(filterModeItem) + "");
				rightListView.setSelection(filterModeItem);
			} else if (sacnModeBut.isFocused()) { // 扫描模式
				ScanMode.onLeft(context, signalType);
				sacnModeBut.setText(ScanMode.getScanMode(context, signalType));
				rightListView.setSelection(ScanMode.getItem(context, signalType));
			} else if (chargeTypeBut.isFocused()) { // 线路收费
				ChargeType.onLeft(context);
				chargeTypeBut.setText(ChargeType.getChargeType(context));
				rightListView.setSelection(ChargeType.getItem(context));
			} else if (rightListView.isFocused()) {
				// Leaving the frequency list puts focus back on the frequency field, with the next
				// digit replacing its text.
				isFirstImport = true;
				freqBut.requestFocus();
				freqBut.setSelection(freqBut.getEditableText().toString()
						.trim().length());
				isFreqList = false;
			} else if (startScanBut.isFocused()) {
				exitBut.requestFocus();
			} else if (exitBut.isFocused()) {
				startScanBut.requestFocus();
			}
			break;
		case 2:
		case 4:
			if (filterModeBut.isFocused()) {
				filterModeItem--;
				if (filterModeItem < 0) {
					filterModeItem = notherList.size() - 1;
				}
				filterModeBut.setText(notherList.get(filterModeItem) + "");
				rightListView.setSelection(filterModeItem);
			} else if (chargeTypeBut.isFocused()) { // 线路收费
				ChargeType.onLeft(context);
				chargeTypeBut.setText(ChargeType.getChargeType(context));
				rightListView.setSelection(ChargeType.getItem(context));
			} else if (sacnModeBut.isFocused()) { // 扫描模式
				ScanMode.onLeft(context, signalType);
				sacnModeBut.setText(ScanMode.getScanMode(context, signalType));
				rightListView.setSelection(ScanMode.getItem(context, signalType));
			} else if (rightListView.isFocused()) {
				isFirstImport = true;
				freqBut.requestFocus();
				freqBut.setSelection(freqBut.getEditableText().toString().trim().length());
				isFreqList = false;
			} else if (startScanBut.isFocused()) {
				exitBut.requestFocus();
			} else if (exitBut.isFocused()) {
				startScanBut.requestFocus();
			}
			break;
		case 3:
			// For type 3 the shared filterModeItem indexes the polarity options instead.
			if (polarBut.isFocused()) {
				filterModeItem--;
				if (filterModeItem < 0) {
					filterModeItem = notherList.size() - 1;
				}
				polarBut.setText(notherList.get(filterModeItem));
				rightListView.setSelection(filterModeItem);
			} else if (sacnModeBut.isFocused()) { // 扫描模式
				ScanMode.onLeft(context, signalType);
				sacnModeBut.setText(ScanMode.getScanMode(context, signalType));
				rightListView.setSelection(ScanMode.getItem(context, signalType));
			} else if (chargeTypeBut.isFocused()) { // 线路收费
				ChargeType.onLeft(context);
				chargeTypeBut.setText(ChargeType.getChargeType(context));
				rightListView.setSelection(ChargeType.getItem(context));
			} else if (rightListView.isFocused()) {
				if (isFreqList) {
					isFirstImport = true;
					freqBut.requestFocus();
					freqBut.setSelection(freqBut.getEditableText().toString()
							.trim().length());
					isFreqList = false;
				} else if (isSatList) {
					satNameBut.requestFocus();
					isSatList = false;
				} else {
					// With neither list flag set the list was not entered from a field, so focus
					// goes to the satellite name.
					satNameBut.requestFocus();
					isFreqList = false;
					isSatList = false;
				}
			} else if (startScanBut.isFocused()) {
				// The three type 3 buttons cycle start to exit to edit to start, the reverse of
				// keyRight.
				exitBut.requestFocus();
			} else if (editBut.isFocused()) {
				startScanBut.requestFocus();
			} else if (exitBut.isFocused()) {
				editBut.requestFocus();
			}
			break;
		default:
			break;
		}
		return true;
	}

	// Down moves focus to the next field and builds that field's option list; inside the right
	// list it only wraps from the last row to the first.
	private boolean downKey() {
		boolean consumed = false;
		if (rightListView.isFocused()) {
			int position = rightListView.getSelectedItemPosition();
			// Wraps from the last row to row 0, e.g. with 5 satellites position 4 selects 0.
			if (isSatList && (position == (sateillList.size() - 1))) {
				satsIndex = 0;
				rightListView.setSelection(satsIndex);
			} else if (isFreqList && (position == (rightListView.getCount() - 1))) {
				freqsIndex = 0;
				rightListView.setSelection(freqsIndex);
			}
		} else {
			// Keys outside the list are reported as consumed; inside the list false is returned.
			consumed = true;
			if (notherList != null) {
				// The focus helpers and option branches below add to notherList, so it is emptied
				// first.
				notherList.clear();
			}
			switch (signalType) {
			// Type 1 order: frequency, symbol, QAM, scan mode, charge type, start, then back to
			// frequency.
			case 1:
				if (freqBut.isFocused()) {
					isFirstImport = true;
					symbolFocus();
				} else if (symbolBut.isFocused()) {
					filterModeBut.requestFocus();

					notherList.add("QAM16");
					notherList.add("QAM32");
					notherList.add("QAM64");
					notherList.add("QAM128");
					notherList.add("QAM256");

					strAdpter.setFreqInfosList(notherList);
					rightListView.setAdapter(strAdpter);
					// A stale index, e.g. 2 left by polarity, is kept only if it fits the five QAM
					// options.
					if (filterModeItem >= notherList.size() || filterModeItem < 0) {
						filterModeItem = 0;
					}
					rightListView.setSelection(filterModeItem);

				} else if (filterModeBut.isFocused()) {
					sacnModeFocus();
				} else if (sacnModeBut.isFocused()) {
					chargeTypeFocus();
				} else if (chargeTypeBut.isFocused()) {
					startScanBut.requestFocus();
				} else if (startScanBut.isFocused() || exitBut.isFocused()) {
					isFirstImport = true;
					freqBut.requestFocus();
					freqBut.setSelection(freqBut.getEditableText().toString().trim().length());
					// Returning to the frequency field brings back the table and highlights the
					// entry within 10 of the typed value.
					rightListView.setAdapter(freAdpter);
					freAdpter.notifyDataSetChanged();
					String strFreq = freqBut.getEditableText().toString().trim();
					if (!strFreq.isEmpty()) {
						freqsIndex = getCurrentFreqsItem(Integer.valueOf(strFreq));
					} else {
						freqsIndex = 0;
					}
					rightListView.setSelection(freqsIndex);
				}
				break;
			// Types 2 and 4 have no symbol row: frequency, bandwidth, scan mode, charge type,
			// start, then frequency again.
			case 2:
			case 4:
				if (freqBut.isFocused()) {
					filterModeBut.requestFocus();
					notherList.add("6M");
					notherList.add("7M");
					notherList.add("8M");

					strAdpter.setFreqInfosList(notherList);
					rightListView.setAdapter(strAdpter);
					if ((filterModeItem >= notherList.size()) || (filterModeItem < 0)) {
						filterModeItem = 0;
					}
					rightListView.setSelection(filterModeItem);
				} else if (filterModeBut.isFocused()) {
					sacnModeFocus();
				} else if (sacnModeBut.isFocused()) {
					chargeTypeFocus();
				} else if (chargeTypeBut.isFocused()) {
					startScanBut.requestFocus();
				} else if (startScanBut.isFocused() || exitBut.isFocused()) {
					isFirstImport = true;
					freqBut.requestFocus();
					freqBut.setSelection(freqBut.getEditableText().toString().trim().length());

					rightListView.setAdapter(freAdpter);
					freAdpter.notifyDataSetChanged();

					String strFreq = freqBut.getEditableText().toString().trim();
					if (!strFreq.isEmpty()) {
						freqsIndex = getCurrentFreqsItem(Integer.valueOf(strFreq));
					} else {
						freqsIndex = 0;
					}
					rightListView.setSelection(freqsIndex);
				}
				break;
			// Type 3 order: satellite, frequency, symbol, polarity, scan mode, charge type, start,
			// then satellite again.
			case 3:
				if (satNameBut.isFocused()) {
					isFirstImport = true;
					freqBut.requestFocus();
					freqBut.setSelection(freqBut.getEditableText().toString().trim().length());

					// The transponder list of the selected satellite replaces the satellite list
					// while the frequency field has focus.
					rightListView.setAdapter(tpAdapter);
					tpAdapter.setList(tempTpList);
					if (freqsIndex >= tempTpList.size() || freqsIndex < 0) {
						freqsIndex = 0;
					}
					rightListView.setSelection(freqsIndex);
				} else if (freqBut.isFocused()) {
					isFirstImport = true;
					symbolFocus();
				} else if (symbolBut.isFocused()) {
					polarFocus();
				} else if (polarBut.isFocused()) {
					sacnModeFocus();
				} else if (sacnModeBut.isFocused()) {
					chargeTypeFocus();
				} else if (chargeTypeBut.isFocused()) {
					startScanBut.requestFocus();
				} else if (startScanBut.isFocused() || exitBut.isFocused() || editBut.isFocused()) {
					satNameBut.requestFocus();
					rightListView.setAdapter(satAdapter);
					if (satsIndex >= sateillList.size()
							|| satsIndex < 0) {
						satsIndex = 0;
					}
					rightListView.setSelection(satsIndex);
				}
				break;
			default:
				break;
			}
		}
		return consumed;
	}

	// Up walks the same field order as downKey in reverse, rebuilding option lists the same way;
	// inside the right list it only wraps from row 0 to the last row.
	private boolean upKey() {
		boolean consumed = false;
		if (rightListView.isFocused()) {
			int position = rightListView.getSelectedItemPosition();
			// Wraps from row 0 to the last row, e.g. with 5 satellites it selects 4.
			if (isSatList && (position == 0)) {
				satsIndex = sateillList.size() - 1;
				rightListView.setSelection(satsIndex);
			} else if (isFreqList && (position == 0)) {
				freqsIndex = rightListView.getCount() - 1;
				rightListView.setSelection(freqsIndex);
			}
		} else {
			consumed = true;
			if (notherList != null) {
				notherList.clear();
			}
			switch (signalType) {
			case 1:
				if (freqBut.isFocused()) {
					// Up from the first field wraps focus to the start button.
					startScanBut.requestFocus();
				} else if (symbolBut.isFocused()) {
					isFirstImport = true;
					freqBut.requestFocus();
					freqBut.setSelection(freqBut.getEditableText().toString().trim().length());

					rightListView.setAdapter(freAdpter);
					freAdpter.notifyDataSetChanged();
					String strFreq = freqBut.getEditableText().toString().trim();
					if (!strFreq.isEmpty()) {
						freqsIndex = getCurrentFreqsItem(Integer.valueOf(strFreq));
					} else {
						freqsIndex = 0;
					}
					rightListView.setSelection(freqsIndex);
				} else if (filterModeBut.isFocused()) {
					isFirstImport = true;
					symbolBut.requestFocus();
					symbolFocus();
				} else if (sacnModeBut.isFocused()) {
					filterModeBut.requestFocus();
					notherList.add("QAM16");
					notherList.add("QAM32");
					notherList.add("QAM64");
					notherList.add("QAM128");
					notherList.add("QAM256");

					strAdpter.setFreqInfosList(notherList);
					rightListView.setAdapter(strAdpter);
					if (filterModeItem >= notherList.size() || filterModeItem < 0) {
						filterModeItem = 0;
					}
					rightListView.setSelection(filterModeItem);
				} else if (startScanBut.isFocused() || exitBut.isFocused()) {
					chargeTypeFocus();
				} else if (chargeTypeBut.isFocused()) {
					sacnModeFocus();
				}
				break;
			case 2:
			case 4:
				if (freqBut.isFocused()) {
					startScanBut.requestFocus();
				} else if (filterModeBut.isFocused()) {
					isFirstImport = true;
					freqBut.requestFocus();
					freqBut.setSelection(freqBut.getEditableText().toString().trim().length());
					rightListView.setAdapter(freAdpter);
					freAdpter.notifyDataSetChanged();
					String strFreq = freqBut.getEditableText().toString().trim();
					if (!strFreq.isEmpty()) {
						freqsIndex = getCurrentFreqsItem(Integer.valueOf(strFreq));
					} else {
						freqsIndex = 0;
					}
					rightListView.setSelection(freqsIndex);
				} else if (sacnModeBut.isFocused()) {
					filterModeBut.requestFocus();
					notherList.add("6M");
					notherList.add("7M");
					notherList.add("8M");

					strAdpter.setFreqInfosList(notherList);
					rightListView.setAdapter(strAdpter);
					if ((filterModeItem >= notherList.size())
							|| (filterModeItem < 0)) {
						filterModeItem = 0;
					}
					rightListView.setSelection(filterModeItem);
				} else if (startScanBut.isFocused() || exitBut.isFocused()) {
					chargeTypeFocus();
				} else if (chargeTypeBut.isFocused()) {
					sacnModeFocus();
				}
				break;
			case 3:
				// From the satellite name, up wraps to the start button.
				if (satNameBut.isFocused()) {
					startScanBut.requestFocus();
				} else if (freqBut.isFocused()) {
					satNameBut.requestFocus();
					rightListView.setAdapter(satAdapter);
					if (satsIndex >= sateillList.size() || satsIndex < 0) {
						satsIndex = 0;
					}
					rightListView.setSelection(satsIndex);
				} else if (startScanBut.isFocused() || exitBut.isFocused()
						|| editBut.isFocused()) {
					chargeTypeFocus();
				} else if (chargeTypeBut.isFocused()) {
					sacnModeFocus();
				} else if (sacnModeBut.isFocused()) {
					polarFocus();
				} else if (polarBut.isFocused()) {
					isFirstImport = true;
					symbolFocus();
				} else if (symbolBut.isFocused()) {
					isFirstImport = true;
					freqBut.requestFocus();
					freqBut.setSelection(freqBut.getEditableText().toString().trim().length());
					rightListView.setAdapter(tpAdapter);
					tpAdapter.setList(tempTpList);
					if (freqsIndex >= tempTpList.size() || freqsIndex < 0) {
						freqsIndex = 0;
					}
					rightListView.setSelection(freqsIndex);
				}
				break;
			default:
				break;
			}
		}
		return consumed;
	}

	// Right enters the right list from the frequency or satellite field, steps option values
	// forward with wrap-around, or cycles the bottom buttons.
	private void keyRight() {
		switch (signalType) {
		case 1:
			if (freqBut.isFocused()) {
				// The flags tell later keys in the list which data the list shows.
				isFreqList = true;
				isSatList = false;
				rightListView.requestFocus();
				rightListView.setSelection(freqsIndex);
			} else if (symbolBut.isFocused()) {

			} else if (filterModeBut.isFocused()) {
				filterModeItem++;
				// Past the last option the index wraps to 0, e.g. from QAM256 to QAM16.
				if (filterModeItem >= notherList.size()) {
					filterModeItem = 0;
				}
				filterModeBut.setText(notherList.get(filterModeItem) + "");
				rightListView.setSelection(filterModeItem);
			} else if (sacnModeBut.isFocused()) {
				ScanMode.onRight(context, signalType);
				sacnModeBut.setText(ScanMode.getScanMode(context, signalType));
				rightListView.setSelection(ScanMode.getItem(context, signalType));
			} else if (chargeTypeBut.isFocused()) {
				ChargeType.onRight(context);
				chargeTypeBut.setText(ChargeType.getChargeType(context));
				rightListView.setSelection(ChargeType.getItem(context));
			} else if (startScanBut.isFocused()) {
				exitBut.requestFocus();
			} else if (exitBut.isFocused()) {
				startScanBut.requestFocus();
			}
			break;
		case 2:
		case 4:
			if (freqBut.isFocused()) {
				isFreqList = true;
				isSatList = false;
				rightListView.requestFocus();
				rightListView.setSelection(freqsIndex);
			} else if (filterModeBut.isFocused()) {
				filterModeItem++;
				if (filterModeItem >= notherList.size()) {
					filterModeItem = 0;
				}
				filterModeBut.setText(notherList.get(filterModeItem) + "");
				rightListView.setSelection(filterModeItem);
			} else if (sacnModeBut.isFocused()) {
				ScanMode.onRight(context, signalType);
				sacnModeBut.setText(ScanMode.getScanMode(context, signalType));
				rightListView.setSelection(ScanMode.getItem(context, signalType));
			} else if (chargeTypeBut.isFocused()) {
				ChargeType.onRight(context);
				chargeTypeBut.setText(ChargeType.getChargeType(context));
				rightListView.setSelection(ChargeType.getItem(context));
			} else if (startScanBut.isFocused()) {
				exitBut.requestFocus();
			} else if (exitBut.isFocused()) {
				startScanBut.requestFocus();
			}
			break;
		case 3:
			if (satNameBut.isFocused()) {
				isFreqList = false;
				isSatList = true;
				rightListView.requestFocus();
				rightListView.setSelection(satsIndex);
			} else if (freqBut.isFocused()) {
				isFreqList = true;
				isSatList = false;
				// Unlike the satellite branch, the highlighted row is not moved to freqsIndex
				// here.
				rightListView.requestFocus();

			} else if (symbolBut.isFocused()) {

			} else if (polarBut.isFocused()) {
				filterModeItem++;
				if (filterModeItem >= notherList.size()) {
					filterModeItem = 0;
				}

				// Polarity is also written into myFreq directly; the other option values reach
				// myFreq only through fetchParameter.
				myFreq.setPolarity(notherList.get(filterModeItem));

				polarBut.setText(notherList.get(filterModeItem));
				rightListView.setSelection(filterModeItem);
			} else if (sacnModeBut.isFocused()) {
				ScanMode.onRight(context, signalType);
				sacnModeBut.setText(ScanMode.getScanMode(context, signalType));
				rightListView.setSelection(ScanMode.getItem(context, signalType));
			} else if (chargeTypeBut.isFocused()) {
				ChargeType.onRight(context);
				chargeTypeBut.setText(ChargeType.getChargeType(context));
				rightListView.setSelection(ChargeType.getItem(context));
			} else if (startScanBut.isFocused()) {
				// The three type 3 buttons cycle start to edit to exit to start.
				editBut.requestFocus();
			} else if (editBut.isFocused()) {
				exitBut.requestFocus();
			} else if (exitBut.isFocused()) {
				startScanBut.requestFocus();
			}
			break;
		default:
			break;
		}
	}

	// Starts or re-arms signal polling: the first tick runs after 2000 ms, then one every 1000 ms
	// on the Timer's thread.
	private void getSignalStatus() {
		if (signalTask == null) {
			signalTask = new MyTask();
		}

		// All three flags are set so the next tick retunes and then polls, even if the task
		// already existed.
		signalTask.setTerminate(true);
		signalTask.setRunning(true);
		signalTask.setChanged(true);
		// A Timer is created and scheduled only when none exists; a TimerTask can be scheduled
		// only once, so disbleSignalRunning drops both and the next call builds new ones.
		if (signalTimer == null) {
			signalTimer = new Timer();
			signalTimer.schedule(signalTask, 2000, 1000);
		}
	}

	// Stops polling: the cleared flags make a tick already in progress skip its remaining steps,
	// and the task and timer are cancelled and released.
	private void disbleSignalRunning() {
		if (signalTask != null) {
			signalTask.setTerminate(false);
			signalTask.setRunning(false);
			signalTask.setChanged(false);
			signalTask.cancel();
		}
		if (signalTimer != null) {
			signalTimer.cancel();
		}
		signalTask = null;
		signalTimer = null;
	}

	// Replaces tempTpList with the transponders of satellite item and resets freqsIndex to 0, so
	// callers show the first transponder.
	private void upTempTpList(int item) {
		if ((tempTpList.size() > 0) || (item >= sateillList.size())) {
			tempTpList.clear();
		}
		freqsIndex = 0;
		tempTpList.addAll((sateillList.get(item).getTpList()));
		tpAdapter.setList(tempTpList);
	}

	// Timer task that retunes when values changed and reports signal strength and quality; the
	// three flags are set from the UI thread and read here.
	private class MyTask extends TimerTask {
		private boolean terminate = false;
		private boolean isChanged = false;
		private boolean isRunning = false;
		/**
		 * Result of the last demod call, kept across ticks; it starts at -1, so the display shows
		 * empty until a retune succeeds.
		 */
		private int ret = -1;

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
			// Runs only while polling is both enabled and running; disbleSignalRunning clears
			// both.
			if (terminate && isRunning) {
				if (isChanged) {
					// The flag is cleared before tuning, so an edit made during the demod call
					// sets it again and causes another retune on the next tick.
					isChanged = false;
					if (fetchParameter()) {
						ret = TunerHttp.demod(tunerId, myFreq, demodStatus,
								context);
						// If polling was stopped during the demod call, the tick ends without
						// reading status.
						if (!terminate) {
							return;
						} else {
							try {
								// Waits 200 ms after tuning before status is read.
								Thread.sleep(200);
							} catch (InterruptedException e) {
								Globals.logException(e);
							}
						}
					}
				}

				if (terminate) {
					int res = TunerHttp.getDemodStatus(tunerId, demodStatus);
					
					// A failed last retune shows 0% and turns the signal light off, whatever the
					// status read returned.
					if ((ret != 0) && terminate) {
						TunerHttp.setSignalLight("0000", "0");
						mHandler.sendEmptyMessage(UPDATE_EMPTY_SINGAL);
					} else if ((res == 0) && terminate) {
						int str = demodStatus.getSignalStrength();
						int qua = demodStatus.getSignalQuality();
						// 100 is clamped to 99 so each value fits two digits; single digits get a
						// leading zero, e.g. strength 7 and quality 100 give the code "0799".
						if (str == 100) {
							str = 99;
						}
						
						if (qua == 100) {
							qua = 99;
						}
						String strs = Integer.toString(str);
						String quas = Integer.toString(qua);
						if (strs.length() == 1) {
							strs = "0" + strs;
						}
						
						if (quas.length() == 1) {
							quas = "0" + quas;
						}
						
						LogUtils.d("调解的信号强度："+strs+"信号质量："+quas);
						
						TunerHttp.setSignalLight(strs+quas, "1");
					
						mHandler.sendEmptyMessage(UPDATE_SIGNAL);
					}
				}
			}
		}
	}

	// 下列按钮弹出列表显示
	private void symbolFocus() {
		// The symbol list shows one entry, the current value with "Ks/s" appended.
		symbolBut.requestFocus();

		symbolBut.setSelection(symbolBut.getEditableText().toString().trim().length());
		notherList.add(symbolBut.getEditableText().toString().trim() + "Ks/s");
		strAdpter.setFreqInfosList(notherList);
		rightListView.setAdapter(strAdpter);
	}

	// Polarity shares filterModeItem with the QAM and bandwidth lists, so an index past the two
	// entries falls back to 0.
	private void polarFocus() {
		polarBut.requestFocus();

		notherList.add(context.getString(R.string.scan_horizontal));
		notherList.add(context.getString(R.string.scan_vertical));

		strAdpter.setFreqInfosList(notherList);
		rightListView.setAdapter(strAdpter);

		if ((filterModeItem >= notherList.size()) || (filterModeItem < 0)) {
			filterModeItem = 0;
		}

		rightListView.setSelection(filterModeItem);
	}

	// Lists the scan modes for this signal type and highlights the one ScanMode currently holds.
	private void sacnModeFocus() {
		sacnModeBut.requestFocus();

		String[] strings = ScanMode.getScanModes(context, signalType);
		for (int i = 0; i < strings.length; i++) {
			notherList.add(strings[i]);
		}

		strAdpter.setFreqInfosList(notherList);
		rightListView.setAdapter(strAdpter);
		rightListView.setSelection(ScanMode.getItem(context, signalType));
	}
	
	// Lists the charge types and highlights the one ChargeType currently holds.
	private void chargeTypeFocus() {
		chargeTypeBut.requestFocus();

		String[] charge = ChargeType.getCharges(context);
		for (int i = 0; i < charge.length; i++) {
			notherList.add(charge[i]);
		}

		strAdpter.setFreqInfosList(notherList);
		rightListView.setAdapter(strAdpter);
		rightListView.setSelection(ChargeType.getItem(context));
	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		LogUtils.d(TAG + "->onItemSelected->AdapterView<?>:" + arg0 + "->View:" + arg1);
		LogUtils.d("onItemSelected-->arg2:" + arg2 + "->arg3:" + arg3);
		
		// Acts only for type 3; for other types a highlighted row is applied only by OK in keyOK.
		if (signalType == 3) {
			if (isSatList) {
				// Highlighting a satellite shows its name at once, then loads its transponders
				// and, if there are any, applies the first one.
				String name = sateillList.get(arg2).getName();
				satNameBut.setText(name);
				if (tempTpList.size() > 0) {
					tempTpList.clear();
				}
				upTempTpList(arg2);

				if (tempTpList.size() > 0) {
					// satsIndex moves only when the satellite has transponders, so one without
					// them shows its name but is not selected.
					satsIndex = arg2;
					String polar = tempTpList.get(freqsIndex).getPolarity();
					polarBut.setText(polar);
					myFreq.setPolarity(polar);
					int freq = tempTpList.get(freqsIndex).getFreq();
					freqBut.setText(freq + "");
					myFreq.setFreq(freq);
					int symbol = tempTpList.get(freqsIndex).getSymbol();
					symbolBut.setText(symbol + "");
					myFreq.setSymbol(symbol);

					// The satellite and its first transponder are saved at once, and the changed
					// flag makes the timer retune.
					int id = sateillList.get(arg2).getId();
		
					MySpf.saveSatellieteName(name, context);
					MySpf.saveSatelliteId(id, context);
					MySpf.saveSatellieItem(satsIndex, context);
					MySpf.saveFreq(freq, context);
					MySpf.saveSymbol(symbol, context);
					MySpf.savePolar(polar, context);
					signalTask.setChanged(true);
					
					// DiSEqC version 4 turns the motor through setGotoUsual; versions 3 and 6 send
					// the satellite's DiSEqC data on this tuner. startScanning later waits for the
					// motor.
					if (sateillList.get(arg2).getDiseqcVer() == 4) {
						MotorHttp.setGotoUsual(sateillList.get(arg2));
					} else if ((sateillList.get(arg2).getDiseqcVer() == 3)
							|| (sateillList.get(arg2).getDiseqcVer() == 6)) {
						MotorHttp.setGotoDiseqc(tunerId, sateillList.get(arg2).getDiseqcData());
					}
				}
			} else if (isFreqList) {
				freqsIndex = arg2;
				// Rows past the transponder list are ignored; otherwise the transponder is shown,
				// saved and marked for retuning.
				if (freqsIndex < tempTpList.size()) {
					TpInfo mytp = tempTpList.get(freqsIndex);
					int tpFreg = mytp.getFreq();
					int tpSymbol = mytp.getSymbol();
					String tpPolar = mytp.getPolarity();
					
					myFreq.setFreq(tpFreg);
					myFreq.setSymbol(tpSymbol);
					myFreq.setPolarity(tpPolar);
					
					freqBut.setText(tpFreg + "");
					symbolBut.setText(tpSymbol + "");
					polarBut.setText(tpPolar);

					MySpf.saveFreq(tpFreg, context);
					MySpf.saveSymbol(tpSymbol, context);
					MySpf.savePolar(tpPolar, context);
					
					signalTask.setChanged(true);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	// Returns the first transponder whose frequency is strictly within 10 of freq, or 0; e.g.
	// 11740 matches 11747 (difference 7) but not 11750 (difference 10).
	private int getCurrentTpsItem(int freq) {
		for (int i = 0; i < tempTpList.size(); i++) {
			int info = tempTpList.get(i).getFreq();
			if (((info - 10) < freq) && ((info + 10) > freq)) {
				return i;
			}
		}
		return 0;
	}

	// Same rule as getCurrentTpsItem over the frequency table; no match gives 0.
	private int getCurrentFreqsItem(int freq) {
		for (int i = 0; i < freqInfos.size(); i++) {
			int info = freqInfos.get(i).getFreq();
			if (((info - 10) < freq) && ((info + 10) > freq)) {
				return i;
			}
		}
		return 0;
	}

	// Returns the first table entry above 474000, or 0 when none is.
	private int getDefaultFreqsItem() {
		for (int i = 0; i < freqInfos.size(); i++) {
			int info = freqInfos.get(i).getFreq();
			if (info > 474000) {
				return i;
			}
		}
		return 0;
	}
	
	// Static scan mode state shared by every instance for the life of the process: the mode texts
	// from R.array.scanMode and the chosen item. Type 3 uses all the texts; other types use all
	// but the last.
	private static class ScanMode {
		private static String[] scanModes;
		private static int item = 0;

		/**
		 * Loads the texts once on first use; each public method calls this first.
		 */
		private static void getContext(Context context) {
			if (scanModes == null) {
				scanModes = context.getResources().getStringArray(R.array.scanMode);
			}
		}
 
		public static String[] getScanModes(Context context, int signal) { 
			getContext(context);
			
			String[] strings;
			// Returns an array of 4 for type 3 and 3 otherwise, filled from the start of the
			// resource array.
			if (signal == 3) {
				strings = new String[4];
				for (int i = 0; i < (scanModes.length); i++) {
					strings[i] = String.valueOf(scanModes[i]);
				}
			} else {
				strings = new String[3];
				for (int i = 0; i < (scanModes.length - 1); i++) {
					strings[i] = String.valueOf(scanModes[i]);
				}
			}

			LogUtils.d("ScanMode------" + strings.length);
			return strings;
		}

		/**
		 * Pulls an item that is out of range for this type back to 0 before returning its text,
		 * e.g. item 3 becomes 0 for type 1.
		 */
		public static String getScanMode(Context context, int signal) {
			getContext(context);
			if (signal == 3) {
				if (item >= scanModes.length) {
					item = 0;
				}
			} else {
				if (item >= (scanModes.length - 1)) {
					item = 0;
				}
			}
			LogUtils.d("ScanMode------" + item);
			return scanModes[item];
		}

		public static int getItem(Context context, int signal) {
			getContext(context);
			if (signal != 3) {
				if (item >= (scanModes.length - 1)) {
					item = 0;
				}
			}
			LogUtils.d("ScanMode------" + item);
			return item;
		}
		
		/**
		 * Reverse lookup of a shown text; it also updates the stored item, no match gives 0, and
		 * with duplicate texts the last match wins.
		 */
		public static int getItemByScanMode(String scanMode, Context context) {
			getContext(context);
			item = 0;
			String s = String.valueOf(scanMode);
			
			for (int i = 0; i < scanModes.length; i++) {
				if (s.equals(scanModes[i])) {
					item = i;
				}
			}
			LogUtils.d("ScanMode------" + item);
			return item;
		}
		
		/**
		 * With four texts, non-type-3 signals cycle 0, 1, 2, 0 while type 3 also reaches 3.
		 */
		public static void onRight(Context context, int signal) {
			getContext(context);

			item++;
			if (signal == 3) {
				if (item >= scanModes.length) {
					item = 0;
				}
			} else {
				if (item >= (scanModes.length - 1)) {
					item = 0;
				}
			}
			LogUtils.d("ScanMode------" + item);
		}

		/**
		 * Going below 0 wraps to the last allowed item: length - 1 for type 3 and length - 2
		 * otherwise, e.g. 2 with four texts.
		 */
		public static void onLeft(Context context, int signal) {
			getContext(context);
			
			item--;

			if (signal == 3) {
				if (item < 0) {
					item = scanModes.length - 1;
				}
			} else {
				if (item < 0) {
					item = scanModes.length - 2;
				}
			}

			LogUtils.d("ScanMode------" + item);
		}
	}
	
	// Created once and reused, so each return from it arrives through CallBack with the same
	// instance.
	private SatelliteAdd getSatelliteAdd() {
		if (null == mSatelliteAdd) {
			mSatelliteAdd = new SatelliteAdd(context);
		}
		
		return mSatelliteAdd;
	}
	
	private Scanning getScanning() {
		if (null == mScanning) {
			mScanning = new Scanning(context);
		}
		return mScanning;
	}
}
