/*
 * Five-button installation menu that starts automatic, manual and blind channel scans, opens the
 * satellite list and opens antenna editing. Each key handler fills turnerList with candidate
 * tuners (all tuners, or only satellite tuners of signal type 3). It shows a TunerDialog when
 * there is more than one candidate and then calls the matching *ShowPvrDialog method with the
 * chosen tuner. Where recordings are running, that method first stops them through
 * PvrStateManager, with showStopDialog asking the user; it then stops TV playback and starts a
 * lazily created child view with an Intent holding tuner id, signal type and scan mode. The static
 * SELECT_BUTTON_MI remembers the last pressed button so that stratHandle and CallBack can restore
 * focus.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.landenex.dvb.R;
import com.landenex.dvb.common.ChargeType;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.PvrStateManager;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.common.ScanMode;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.TunerInfo;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.MyToast;
import com.landenex.dvb.viewUtil.TtDialog;
import com.landenex.dvb.viewUtil.TunerDialog;
import com.landenex.dvb.xml.ChannelXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MeunInstall extends ParentView{

	// Static, so the last chosen button survives when this view is recreated; values 1 to 5 stand
	// for red, green, yellow, blue and the antenna (five) button, and any other value makes focus
	// fall back to red.
	private static int SELECT_BUTTON_MI = 1;
	private Button redBut, greenBut, yellowBut, blueBut, fiveBut;
	private SatelliteUI satelliteUI;
	// Replaced with a fresh FreqInfo just before each automatic or blind scan starts, so Scanning
	// always receives an empty frequency object rather than one left from an earlier run.
	private FreqInfo freq = new FreqInfo();
	private AntennaEdit nAntennaEdit;
	private ScanMaual mMaualScan;
	private Scanning mScanning;
	// Candidate tuners from the most recent key handler; dialog positions and the tunerItem
	// arguments index into this list, and the PVR success callbacks read it only when they fire,
	// so it must not be rebuilt in between.
	private ArrayList<TunerInfo> turnerList = new ArrayList<TunerInfo>();
	// Registered with Globals both on start and on return from a child view, so that Globals holds
	// this view's handler while the menu is active.
	private Handler mHandler = new Handler();
	public MeunInstall(Context context) {
		super(context);
		inflate(R.layout.menu_nether_layout);
	}
	// Reuses one AntennaEdit across visits and hands it the Intent built in antennaShowPvrDialog,
	// with this menu as the return target.
	private void initModelclass(Intent i) {
		if(nAntennaEdit==null)
			this.nAntennaEdit = new AntennaEdit(context);
		this.nAntennaEdit.startRun(i, this);
	}
	// Takes the tuner id and signal type directly, not a list position. If any recording is
	// running, stopAllPvr decides: DialogHint shows the stop confirmation, succeed runs the scan
	// start and failure does nothing. With no recording, the same start runs at once. Satellite
	// tuners also need at least one selected satellite, otherwise a toast is shown. The Bundle
	// keys are capitalised ("TunerId", "SignalType"), unlike the manual scan's keys.
	private void aotoScanShowPvrDialog(final int tunerId,final int signalType){
		if(getPvrManager().size()>0){
			getPvrManager().stopAllPvr(null , new PvrStateManager.PvrInterface() {
				@Override
				public void succeed() {
					if(signalType==3){//如果是卫星信号，需要进行判断是否有效卫星存在，若存在再进行搜索
						if(SatelliteList.getSatellitesBySelect().size()>0){
							getControl().stopTV();
							freq = new FreqInfo();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("TunerId", tunerId);
							// Automatic scan sends ScanMode 1; blind scan sends 3 to the same
							// Scanning view.
							bundle.putInt("ScanMode", 1);
							bundle.putInt("SignalType", signalType);
							bundle.putInt("ChargeType", ChargeType.getItem(context));
							bundle.putParcelable("Freq", freq);
							intent.putExtras(bundle);
							getScanning().startRun(intent, MeunInstall.this);
						}else{
							showNoSatellite();
						}
					}else{
						getControl().stopTV();
						freq = new FreqInfo();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("TunerId", tunerId);
						bundle.putInt("SignalType", signalType);
						bundle.putInt("ScanMode", 1);
						bundle.putInt("ChargeType", ChargeType.getItem(context));
						bundle.putParcelable("Freq", freq);
						intent.putExtras(bundle);
						getScanning().startRun(intent, MeunInstall.this);
					}
				}
				@Override
				public void failure() {}
				@Override
				public void DialogHint(PvrStateManager.PvrDialogInterface inter){
					showStopDialog(inter);
				}
			});
		}else{
			if(signalType==3){
				if(SatelliteList.getSatellitesBySelect().size()>0){
					getControl().stopTV();
					freq = new FreqInfo();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("TunerId", tunerId);
					bundle.putInt("ScanMode", 1);
					bundle.putInt("SignalType", signalType);
					bundle.putInt("ChargeType", ChargeType.getItem(context));
					bundle.putParcelable("Freq", freq);
					intent.putExtras(bundle);
					getScanning().startRun(intent, MeunInstall.this);
				}else{
					showNoSatellite();
				}
			}else{
				getControl().stopTV();
				freq = new FreqInfo();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("TunerId", tunerId);
				bundle.putInt("SignalType", signalType);
				bundle.putInt("ScanMode", 1);
				bundle.putInt("ChargeType", ChargeType.getItem(context));
				bundle.putParcelable("Freq", freq);
				intent.putExtras(bundle);
				getScanning().startRun(intent, MeunInstall.this);
			}
		}
	}

	// Shown whenever a satellite-dependent action finds SatelliteList.getSatellitesBySelect()
	// empty; stays up for 3000 ms.
	private void showNoSatellite() {
		MyToast tt = new MyToast(context);
		tt.setDuration(3000);
		tt.setText(R.string.dialog_no_satellite);
		tt.show();
	}

	// Manual scan. It looks up the tuner by position in turnerList, which keyGreen filled with all
	// tuners, and applies the same recording and satellite checks as automatic scan. ScanMaual
	// receives lowercase extras "signalType" and "tunerId" directly on the Intent, not in a
	// Bundle, so its reader must use these exact keys.
	private void manualScanShowPvrDialog(final int tunerItem) {
		if(getPvrManager().size()>0){
			getPvrManager().stopAllPvr(null, new PvrStateManager.PvrInterface(){
				@Override
				public void succeed() {
					int tunerId = turnerList.get(tunerItem).getTunerID();
					int signalType = turnerList.get(tunerItem).getSignalType();
					if(signalType==3){//如果是卫星信号，需要进行判断是否有效卫星存在，若存在再进行搜索
						if(SatelliteList.getSatellitesBySelect().size()>0){
							getControl().stopTV();
							mMaualScan = instanceMaualScan();
							Intent intent = new Intent();
							intent.putExtra("signalType", signalType);
							intent.putExtra("tunerId", tunerId);
							mMaualScan.startRun(intent, MeunInstall.this);
						}else{
							showNoSatellite();
						}
					}else{
						getControl().stopTV();
						mMaualScan = instanceMaualScan();
						Intent intent = new Intent();
						intent.putExtra("signalType", signalType);
						intent.putExtra("tunerId", tunerId);
						mMaualScan.startRun(intent, MeunInstall.this);
					}
				}

				@Override
				public void failure() {}

				@Override
				public void DialogHint(PvrStateManager.PvrDialogInterface inter) {
					showStopDialog(inter);
				}
			});
		}else{
			int tunerId = turnerList.get(tunerItem).getTunerID();
			int signalType = turnerList.get(tunerItem).getSignalType();
			if(signalType==3){//如果是卫星信号，需要进行判断是否有效卫星存在，若存在再进行搜索
				if(SatelliteList.getSatellitesBySelect().size()>0){
					getControl().stopTV();
					mMaualScan = instanceMaualScan();
					Intent intent = new Intent();
					intent.putExtra("signalType", signalType);
					intent.putExtra("tunerId", tunerId);
					mMaualScan.startRun(intent, MeunInstall.this);
				}else{
					showNoSatellite();
				}
			}else{
				getControl().stopTV();
				mMaualScan = instanceMaualScan();
				Intent intent = new Intent();
				intent.putExtra("signalType", signalType);
				intent.putExtra("tunerId", tunerId);
				mMaualScan.startRun(intent, MeunInstall.this);
			}
		}
	}

	// Blind scan is reached only from keyYellow's satellite-only list, so the selected-satellite
	// check here applies to every tuner, with no signal-type branch. It starts Scanning with
	// ScanMode 3, a fresh FreqInfo and the current ChargeType.
	private void blindScanShowPvrDialog(final int tunerItem) {
		if(getPvrManager().size()>0){
			getPvrManager().stopAllPvr(null, new PvrStateManager.PvrInterface() {
				@Override
				public void succeed() {
					int tunerId = turnerList.get(tunerItem).getTunerID();
					int signalType = turnerList.get(tunerItem).getSignalType();
					if(SatelliteList.getSatellitesBySelect().size()>0){
						getControl().stopTV();
						freq = new FreqInfo();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("TunerId", tunerId);
						bundle.putInt("ScanMode", 3);
						bundle.putInt("SignalType", signalType);
						bundle.putInt("ChargeType", ChargeType.getItem(context));
						bundle.putParcelable("Freq", freq);
						intent.putExtras(bundle);
						getScanning().startRun(intent, MeunInstall.this);
					}else{
						showNoSatellite();
					}
				}
				@Override
				public void failure() {}
				@Override
				public void DialogHint(PvrStateManager.PvrDialogInterface inter){
					showStopDialog(inter);
				}
			});
		}else{
			int tunerId = turnerList.get(tunerItem).getTunerID();
			int signalType = turnerList.get(tunerItem).getSignalType();
			if(SatelliteList.getSatellitesBySelect().size()>0){
				getControl().stopTV();
				freq = new FreqInfo();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("TunerId", tunerId);
				bundle.putInt("ScanMode", 3);
				bundle.putInt("SignalType", signalType);
				bundle.putInt("ChargeType", ChargeType.getItem(context));
				bundle.putParcelable("Freq", freq);
				intent.putExtras(bundle);
				getScanning().startRun(intent, MeunInstall.this);
			}else{
				showNoSatellite();
			}
		}
	}

	// Unlike the other entry points, this one neither checks for running recordings nor for
	// selected satellites.
	private void satelliteScanShowPvrDialog(final int tunerItem) {
		getControl().stopTV();
		int tunerId = turnerList.get(tunerItem).getTunerID();
		int signalType = turnerList.get(tunerItem).getSignalType();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The scan mode comes from ScanMode.getItem for the tuner's signal type rather than a
		// fixed number. No Freq or ChargeType is sent to SatelliteUI.
		bundle.putInt("ScanMode", ScanMode.getItem(context, signalType));
		bundle.putInt("SignalType", signalType);
		bundle.putInt("TunerId", tunerId);
		intent.putExtras(bundle);
		getSatelliteUI().startRun(intent, this);
	}

	// Antenna button. Like keyYellow, it keeps only satellite tuners and shows the tuner dialog
	// when more than one remains; otherwise it uses position 0 without a dialog. It always reports
	// the key as handled.
	private boolean keyAntennaBut() {		
		SELECT_BUTTON_MI = 5;
		turnerList.clear();
		for(int i = 0;i < Globals.tunerInfos.size();i++){
			int type = Globals.tunerInfos.get(i).getSignalType();
			if(type==3){
				turnerList.add(Globals.tunerInfos.get(i));
			}
		}
		if(turnerList.size()>1){
			TunerDialog.Builder tb = new TunerDialog.Builder(context);
			tb.setTuners(turnerList);
			tb.setOnItemClick(new TunerDialog.OnItemClickListener() {
				@Override
				public boolean OnItemClick(DialogInterface dialog, View view,int position, long id) {
					antennaShowPvrDialog(position);
					return true;
				}
			}).create().show();
		}else{
			antennaShowPvrDialog(0);
		}
		return true;
	}

	// Same recording and selected-satellite checks as blind scan, but the resulting Intent goes to
	// AntennaEdit through initModelclass instead of a scan view.
	private void antennaShowPvrDialog(final int tunerItem) {
		if(getPvrManager().size()>0){
			getPvrManager().stopAllPvr(null, new PvrStateManager.PvrInterface() {
				@Override
				public void succeed() {
					int tunerId = turnerList.get(tunerItem).getTunerID();
					int signalType = turnerList.get(tunerItem).getSignalType();
					if(SatelliteList.getSatellitesBySelect().size()>0){
						getControl().stopTV();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("ScanMode", ScanMode.getItem(context, signalType));
						bundle.putInt("SignalType", signalType);
						bundle.putInt("TunerId", tunerId);
						intent.putExtras(bundle);
						initModelclass(intent);
					}else{
						showNoSatellite();
					}
				}
				@Override
				public void failure() {}
				@Override
				public void DialogHint(PvrStateManager.PvrDialogInterface inter){
					showStopDialog(inter);
				}
			});
		}else{
			int tunerId = turnerList.get(tunerItem).getTunerID();
			int signalType = turnerList.get(tunerItem).getSignalType();
			if(SatelliteList.getSatellitesBySelect().size()>0){
				getControl().stopTV();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("ScanMode", ScanMode.getItem(context, signalType));
				bundle.putInt("SignalType", signalType);
				bundle.putInt("TunerId", tunerId);
				intent.putExtras(bundle);
				initModelclass(intent);
			}else{
				showNoSatellite();
			}
		}
	}

	// Creates the manual scan view once and then reuses it, so any state it keeps carries over
	// between visits.
	private ScanMaual instanceMaualScan() {
		if(mMaualScan==null)
			mMaualScan = new ScanMaual(context);
		return mMaualScan;
	}

	// Builds the confirmation that PvrStateManager requests before stopping recordings. OK
	// forwards to inter.okClick and Cancel to inter.cancelClick, leaving the outcome to the
	// manager. With a null inter nothing is shown and false is returned; every caller ignores the
	// result.
	private boolean showStopDialog(final PvrStateManager.PvrDialogInterface inter) {
		if(inter==null){
			return false;
		}
		TtDialog.Builder ttDialog = new TtDialog.Builder(context);
		ttDialog.setTitle(R.string.pvr_stop_dialog);
		ttDialog.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				inter.okClick();
			}			
		});
		ttDialog.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, View v) {
				inter.cancelClick();
			}			
		});
		ttDialog.create().show();
		return true;
	}
	// Every recording check in this view goes through the one shared PvrStateManager instance.
	private PvrStateManager getPvrManager(){
		return PvrStateManager.SingleInstance();
	}

	// Only logs the selection; the switch has no cases, so every adapter id falls to default.
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
		LogUtils.d("ScanUI->onItemSelected->AdapterView<?>:"+arg0+"->View:" +arg1 );
		LogUtils.d("onItemClick-->arg2:" + arg2 + "->arg3:" + arg3);
		switch (arg0.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	// Binds the five menu buttons, hides the sixth and relabels the rest for scan functions. It
	// registers this view as each button's key listener, so key presses on any of them reach this
	// view's handlers.
	@Override
	public void initModule(View view) {
		redBut = (Button)view.findViewById(R.id.menuRedButton);
		greenBut = (Button)view.findViewById(R.id.menuGreenButton);
		yellowBut = (Button)view.findViewById(R.id.menuYellowButton);
		blueBut = (Button)view.findViewById(R.id.menuBlueButton);
		fiveBut = (Button) view.findViewById(R.id.menuFiveButton);
		view.findViewById(R.id.menuSixButton).setVisibility(View.GONE);
		redBut.setText(R.string.menu_autoscan);
		greenBut.setText(R.string.menu_manualscan);
		yellowBut.setText(R.string.menu_blindscan);
		blueBut.setText(R.string.menu_satandtplist);
		fiveBut.setText(R.string.menu_antenna);
		fiveBut.setBackgroundResource(R.drawable.selector_button_antenna);
		redBut.setOnKeyListener(this);
		greenBut.setOnKeyListener(this);
		yellowBut.setOnKeyListener(this);
		blueBut.setOnKeyListener(this);
		fiveBut.setOnKeyListener(this);
	}

	// Forwards to ParentView with MEUN_VIEW as this view's type.
	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		super.startRun(intent, inter, MEUN_VIEW);
	}

	// Registers this view's handler and UI type with Globals. When the preset-name setting equals
	// "open" (ignoring case), it parses the preset channel XML into Globals.presetChannels. The
	// inner finally closes the stream even if parsing throws. Every exception, including a missing
	// file, is only logged, so the menu still opens without presets.
	@Override
	public void stratThread(Intent intent) {
		Globals.setHandler(this.mHandler);
		Globals.setUiType(MEUN_VIEW);
		if(MySpf.getChannelPresetName(context).equalsIgnoreCase("open")) {
			File file = new File("/data/tiartop_dvb/preset_channel_name.xml");
			try {
				InputStream inStream = new FileInputStream(file);
				try {
					ChannelXml.parseXmlPreset(inStream, Globals.presetChannels);
				} finally {
					inStream.close();
				}
			} catch (FileNotFoundException e) {
				Globals.logException(e);
			} catch (IOException e) {
				Globals.logException(e);
			} catch (Exception e){
				Globals.logException(e);
			}
		}
	}

	// Hides yellow, blue and five when no tuner has signal type 3, since those buttons need a
	// satellite tuner. If the remembered button is one of those, it resets to red. Example: the
	// last visit pressed antenna (5) and only terrestrial tuners remain, so SELECT_BUTTON_MI
	// becomes 1 and red takes focus.
	@Override
	public void stratHandle(Intent intent,View view) {
		boolean haveSatellite=false;
		if(Globals.tunerInfos.size()>0){
			for(int i = 0;i<Globals.tunerInfos.size();i++){
				int type = Globals.tunerInfos.get(i).getSignalType();
				switch (type) {
				case 3:
					haveSatellite=true;
					break;
				}
			}
		}
		if(haveSatellite==false){
			yellowBut.setVisibility(View.GONE);
			blueBut.setVisibility(View.GONE);
			fiveBut.setVisibility(View.GONE);
			if((SELECT_BUTTON_MI==3)||(SELECT_BUTTON_MI==4)||(SELECT_BUTTON_MI==5)){
				SELECT_BUTTON_MI = 1;
			}
		}
		if(SELECT_BUTTON_MI==1){
			redBut.requestFocus();			
		}else if(SELECT_BUTTON_MI==2){
			greenBut.requestFocus();			
		}else if(SELECT_BUTTON_MI==3){
			yellowBut.requestFocus();			
		}else if(SELECT_BUTTON_MI==4){
			blueBut.requestFocus();
		}else if(SELECT_BUTTON_MI==5){
			fiveBut.requestFocus();
		}else{
			redBut.requestFocus();
		}
	}

	@Override
	public void finishThread() {}

	@Override
	public void finishHandle() {}

	// Runs when a child view returns. It switches Globals to PLAY_VIEW and starts playback with
	// Constant.playInfos[4], then restores focus. Satellite-only buttons are focused only if still
	// visible; otherwise focus falls back to red.
	@Override
	public void CallBack(Intent intent) {
		Globals.setHandler(this.mHandler);
		Globals.setUiType(PLAY_VIEW);
		AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
		if(SELECT_BUTTON_MI==1){
			redBut.requestFocus();			
		}else if(SELECT_BUTTON_MI==2){
			greenBut.requestFocus();			
		}else if((SELECT_BUTTON_MI==3)&&(yellowBut.getVisibility()==View.VISIBLE)){
			yellowBut.requestFocus();			
		}else if((SELECT_BUTTON_MI==4)&&(blueBut.getVisibility()==View.VISIBLE)){
			blueBut.requestFocus();
		}else if((SELECT_BUTTON_MI==5)&&(fiveBut.getVisibility()==View.VISIBLE)){
			fiveBut.requestFocus();
		}else{
			redBut.requestFocus();
		}
	}

	// Consumes the menu key and does nothing, so pressing it here has no effect.
	@Override
	public boolean keyMenu(KeyEvent event) {
		return true;
	}

	// Exit hands control back through onRecall with no Intent.
	@Override
	public boolean keyExit(KeyEvent event) {
		onRecall(null);
		return true;
	}

	// OK runs the action of whichever button has focus. If none is focused, nothing runs, but the
	// key is still consumed.
	@Override
	public boolean keyOk(KeyEvent event) {
		if(redBut.isFocused()){
			keyRed(event);
		}else if(greenBut.isFocused()){
			keyGreen(event);
		}else if(yellowBut.isFocused()){
			keyYellow(event);
		}else if(blueBut.isFocused()){
			keyBlue(event);
		}else if(fiveBut.isFocused()){
			keyAntennaBut();
		}
		return true;
	}

	// Returning false for up and down leaves those keys unhandled by this view.
	@Override
	public boolean keyUp(KeyEvent event) {return false;}

	@Override
	public boolean keyDown(KeyEvent event) {return false;}

	// Focus moves left through the ring red, five, blue, yellow, green. When five is hidden (no
	// satellite tuner), red goes straight to green, so left toggles between the only two visible
	// buttons.
	@Override
	public boolean keyLeft(KeyEvent event) {
		if(redBut.isFocused()){
			if(fiveBut.getVisibility()==View.VISIBLE)
				fiveBut.requestFocus();
			else
				greenBut.requestFocus();
		}else if(greenBut.isFocused()){
			redBut.requestFocus();
		}else if(yellowBut.isFocused()){
			greenBut.requestFocus();
		}else if(blueBut.isFocused()){
			yellowBut.requestFocus();
		}else if(fiveBut.isFocused()){
			blueBut.requestFocus();
		}
		return true;
	}

	// Mirror of keyLeft: red, green, yellow, blue, five, then back to red. When yellow is hidden,
	// green wraps to red.
	@Override
	public boolean keyRight(KeyEvent event) {
		if(redBut.isFocused()){
			greenBut.requestFocus();
		}else if(greenBut.isFocused()){
			if(yellowBut.getVisibility()==View.VISIBLE)
				yellowBut.requestFocus();
			else
				redBut.requestFocus();
		}else if(yellowBut.isFocused()){
			blueBut.requestFocus();
		}else if(blueBut.isFocused()){
			fiveBut.requestFocus();
		}else if(fiveBut.isFocused()){
			redBut.requestFocus();
		}
		return true;
	}

	// Automatic scan offers every tuner. With more than one, the dialog's choice is turned into id
	// and signal type at click time; otherwise the first tuner is used directly.
	@Override
	public boolean keyRed(KeyEvent event) {
		SELECT_BUTTON_MI=1;
		if(Globals.tunerInfos.size() > 1){
			turnerList.clear();
			turnerList.addAll(Globals.tunerInfos);
			TunerDialog.Builder tb = new TunerDialog.Builder(context);
			tb.setTuners(turnerList);
			tb.setOnItemClick(new TunerDialog.OnItemClickListener() {
				@Override
				public boolean OnItemClick(DialogInterface dialog, View view,int position, long id) {
					int tunerId = turnerList.get(position).getTunerID();
					int signalType = turnerList.get(position).getSignalType();
					aotoScanShowPvrDialog(tunerId,signalType);
					return true;
				}
			}).create().show();
		}else{
			turnerList.clear();
			turnerList.addAll(Globals.tunerInfos);
			int tunerId = turnerList.get(0).getTunerID();
			int signalType = turnerList.get(0).getSignalType();
			aotoScanShowPvrDialog(tunerId, signalType);
		}
		return true;
	}

	// Manual scan also lists every tuner but passes the list position, which
	// manualScanShowPvrDialog resolves against turnerList.
	@Override
	public boolean keyGreen(KeyEvent event) {
		SELECT_BUTTON_MI = 2;
		if(Globals.tunerInfos.size() > 1){
			turnerList.clear();
			turnerList.addAll(Globals.tunerInfos);
			TunerDialog.Builder tb = new TunerDialog.Builder(context);
			tb.setTuners(turnerList);
			tb.setOnItemClick(new TunerDialog.OnItemClickListener() {
				@Override
				public boolean OnItemClick(DialogInterface dialog, View view,int position, long id) {
					manualScanShowPvrDialog(position);
					return true;
				}}).create().show();
		}else{
			turnerList.clear();
			turnerList.addAll(Globals.tunerInfos);
			manualScanShowPvrDialog(0);
		}
		return true;
	}

	// Blind scan lists only satellite tuners (signal type 3). With more than one it asks;
	// otherwise it uses position 0.
	@Override
	public boolean keyYellow(KeyEvent event) {
		SELECT_BUTTON_MI = 3;
		turnerList.clear();
		for(int i = 0;i < Globals.tunerInfos.size();i++){
			int type = Globals.tunerInfos.get(i).getSignalType();
			if(type==3){
				turnerList.add(Globals.tunerInfos.get(i));
			}
		}
		if(turnerList.size()>1){
			TunerDialog.Builder tb = new TunerDialog.Builder(context);
			tb.setTuners(turnerList);
			tb.setOnItemClick(new TunerDialog.OnItemClickListener() {
				@Override
				public boolean OnItemClick(DialogInterface dialog, View view,int position, long id) {
					blindScanShowPvrDialog(position);
					return true;
				}
			}).create().show();
		}else{
			blindScanShowPvrDialog(0);
		}
		return true;
	}

	// Same satellite-only tuner list as keyYellow. The chosen tuner opens the satellite list
	// without any recording or selected-satellite check.
	@Override
	public boolean keyBlue(KeyEvent event) {
		SELECT_BUTTON_MI = 4;
		turnerList.clear();
		for(int i = 0; i < Globals.tunerInfos.size();i++){
			int type = Globals.tunerInfos.get(i).getSignalType();
			if(type==3){
				turnerList.add(Globals.tunerInfos.get(i));
			}
		}
		if(turnerList.size()>1){
			TunerDialog.Builder tb = new TunerDialog.Builder(context);
			tb.setTuners(turnerList);
			tb.setOnItemClick(new TunerDialog.OnItemClickListener() {
				@Override
				public boolean OnItemClick(DialogInterface dialog, View view,int position, long id) {
					satelliteScanShowPvrDialog(position);
					return true;
				}
			}).create().show();
		}else{
			satelliteScanShowPvrDialog(0);
		}
		return true;
	}
	// Lazily creates the satellite list view once and reuses it afterwards.
	private SatelliteUI getSatelliteUI(){
		if(satelliteUI==null)
			satelliteUI = new SatelliteUI(context);
		return satelliteUI;
	}
	// Single Scanning instance shared by automatic and blind scan; the ScanMode in the Intent
	// tells the two apart.
	private Scanning getScanning(){
		if(mScanning==null)
			mScanning = new Scanning(context);
		return mScanning;
	}
}
