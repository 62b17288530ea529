/*
 * Runs a six-button main menu that opens sub-menus for install, program edit, EPG, PVR, management
 * and settings, and puts focus back on the last-used button. stratThread reads dvbcore.xml into
 * dvbcoreUtil, and stratHandle, CallBack, keyLeft and keyRight all read that object, so
 * stratThread must run before any of them. When the oscam flag is "0", the fifth button is hidden
 * and skipped. Each button action saves its index in selectBntMS, creates its sub-menu only on
 * first use, and starts it with this menu as the return target.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.DvbcoreUtil;
import com.landenex.dvb.http.ProgramHttp;
import com.landenex.dvb.http.TunerHttp;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.xml.DvbcoreXml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("InflateParams")
public class MeunMain extends ParentView {
	// index (1-6) of the menu button that gets focus when this menu is shown again
	private int selectBntMS=1;
	private Button redBut,greenBut,yellowBut,blueBut,sixBut,fiveBut;
	private MeunInstall meunScan;
	private MeunEdit mMeunEdit;
	private MeunPvr mPvrManager;
	private MeunCa meunCa;
	private MeunSetting meunSystem;
	private MeunEpg mMeunEpg;
	/**
	 * Handler registered with Globals both when the menu starts and in CallBack.
	 */
	private Handler mHandler;
	
	/**
	 * Null until stratThread runs; holds the oscam flag that decides whether the fifth button is
	 * used.
	 */
	private DvbcoreUtil dvbcoreUtil;
	
	public MeunMain(Context context) {
		super(context);
		mHandler=new Handler();
		inflate(R.layout.menu_nether_layout);
	}

	/**
	 * The sub-menu is created only once and then reused on later presses, so its object state
	 * carries over between openings.
	 */
	private void showMeunSystem(){
		if (this.meunSystem==null) {
			this.meunSystem=new MeunSetting(context);
		}
		this.meunSystem.startRun(null,this);
	}	
	private void showMeunManager(){
		if (this.meunCa==null) {
			this.meunCa=new MeunCa(context);
		}
		this.meunCa.startRun(null,this);
	}	
	@Override
	public void CallBack(Intent data) {
		// Sets the UI type to PLAY_VIEW, while stratThread sets MEUN_VIEW.
		Globals.setHandler(mHandler);
		Globals.setUiType(PLAY_VIEW);
		// The flag is checked again only when the fifth button was the last choice. For example,
		// with selectBntMS at 5 and the flag "0", the index becomes 1 and the red button takes
		// focus.
		if(selectBntMS==5){
			if("0".equals(dvbcoreUtil.getOscamEnable())){
				selectBntMS=1;
				fiveBut.setVisibility(View.GONE);
			}else
				fiveBut.setVisibility(View.VISIBLE);
		}
		// There is no fallback branch here, so an index outside 1-6 would leave focus where it is.
		if (selectBntMS==1) {
			redBut.requestFocus();
		}else if (selectBntMS==2) {
			greenBut.requestFocus();
		}else if (selectBntMS==3) {
			yellowBut.requestFocus();
		}else if (selectBntMS==4) {
			blueBut.requestFocus();
		}else if (selectBntMS==6) {
			sixBut.requestFocus();
		}else if (selectBntMS==5) {
			fiveBut.requestFocus();
		}
	}

	@Override
	public void initModule(View rootView) {
		redBut = (Button)rootView.findViewById(R.id.menuRedButton);
		greenBut = (Button)rootView.findViewById(R.id.menuGreenButton);
		yellowBut = (Button)rootView.findViewById(R.id.menuYellowButton);
		blueBut = (Button)rootView.findViewById(R.id.menuBlueButton);
		fiveBut=(Button) rootView.findViewById(R.id.menuFiveButton);
		sixBut=(Button) rootView.findViewById(R.id.menuSixButton);			
		
		greenBut.setText(R.string.menu_programedit);
		yellowBut.setText(R.string.menu_epginfo);
		blueBut.setText(R.string.menu_pvrinfo);
		// A result of 0 gives the menu_install label; any other value gives menu_install2.
		if (TunerHttp.checkkeyTuner()==0) {
			redBut.setText(R.string.menu_install);
		}else {
			redBut.setText(R.string.menu_install2);
		}
		fiveBut.setText(R.string.main_menu_manage);
		sixBut.setText(R.string.menu_main_settings);
		fiveBut.setBackgroundResource(R.drawable.selector_button_casetting);

		// All six buttons send their key events to this view, which drives the key methods below.
		redBut.setOnKeyListener(this);
		greenBut.setOnKeyListener(this);
		yellowBut.setOnKeyListener(this);
		blueBut.setOnKeyListener(this);
		fiveBut.setOnKeyListener(this);
		sixBut.setOnKeyListener(this);
	}
	@Override
	public void startRun(Intent data, RecordIntent inter) {
		super.startRun(data, inter, MEUN_VIEW);
	}

	@Override
	public void stratThread(Intent data) {
		Globals.setHandler(mHandler);
		Globals.setUiType(MEUN_VIEW);
		InputStream mInputStream = null;
		try {
			// dvbcoreUtil is assigned before the file is opened, so it is non-null even if opening
			// or parsing fails. In that case the error is only logged.
			dvbcoreUtil=new DvbcoreUtil();
			mInputStream = new FileInputStream("/data/tiartop_dvb/dvbcore.xml");
			DvbcoreXml.parseXmlDvbcore(mInputStream, dvbcoreUtil);
		} catch (FileNotFoundException e) {
			Globals.logException(e);
		} catch (XmlPullParserException e) {
			Globals.logException(e);
		} catch (IOException e) {
			Globals.logException(e);
		}finally{
			// The stream is closed only if opening it succeeded.
			if (mInputStream != null) {
				try {
					mInputStream.close();
				} catch (IOException exectiption) {
					exectiption.printStackTrace();
				}
			}
		}
	}

	@Override
	public void stratHandle(Intent data, View rootView) {
		// The check uses "0".equals, so any other value, including null, shows the fifth button.
		if("0".equals(dvbcoreUtil.getOscamEnable())){
			fiveBut.setVisibility(View.GONE);
			if(selectBntMS==5){
				selectBntMS=1;
			}
		}else
			fiveBut.setVisibility(View.VISIBLE);
		if (selectBntMS==1) {
			redBut.requestFocus();
		}else if (selectBntMS==2) {
			greenBut.requestFocus();
		}else if (selectBntMS==3) {
			yellowBut.requestFocus();
		}else if (selectBntMS==4) {
			blueBut.requestFocus();
		}else if (selectBntMS==6) {
			sixBut.requestFocus();
		}else if (selectBntMS==5) {
			fiveBut.requestFocus();
		}else {
			selectBntMS=1;redBut.requestFocus();
		}
	}


	@Override
	public void finishThread() {
		
	}

	@Override
	public void finishHandle() {
		
	}

	@Override
	public boolean keyMenu(KeyEvent event) {
		onRecall(null);
		ProgramHttp.openSubTitle();
		return true;
	}

	@Override
	public boolean keyExit(KeyEvent event) {
		onRecall(null);
		ProgramHttp.openSubTitle();
		return true;
	}

	@Override
	public boolean keyOk(KeyEvent event) {
		// Red and green store their index inside keyRed and keyGreen. Fifth and sixth store it
		// here before opening their menus.
		if(redBut.isFocused()){
			keyRed(event);
		}else if(greenBut.isFocused()){
			keyGreen(event);
		}else if(yellowBut.isFocused()){
			selectBntMS=3;
			keyYellow(event);
		}else if(blueBut.isFocused()){
			selectBntMS=4;
			keyBlue(event);
		}else if(fiveBut.isFocused()){
			selectBntMS=5;
			showMeunManager();
		}else if (sixBut.isFocused()) {
			selectBntMS=6;
			showMeunSystem();
		}
		return true;
	}

	@Override
	public boolean keyUp(KeyEvent event) {
		return true;
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		// Focus moves in a circle: from red it wraps to the sixth button. From the sixth it goes
		// to blue when the flag is "0", so a hidden button never gets focus.
		if (sixBut.isFocused()) {
			if ("0".equals(dvbcoreUtil.getOscamEnable())) {
				blueBut.requestFocus();
			} else {
				fiveBut.requestFocus();
			}
		} else if (fiveBut.isFocused()) {
			blueBut.requestFocus();
		} else if (blueBut.isFocused()) {
			yellowBut.requestFocus();
		} else if (yellowBut.isFocused()) {
			greenBut.requestFocus();
		} else if (greenBut.isFocused()) {
			redBut.requestFocus();
		} else if (redBut.isFocused()) {
			sixBut.requestFocus();
		}
		return true;
	}

	@Override
	public boolean keyRight(KeyEvent event) {
		// This mirrors keyLeft: from blue it skips the fifth button when the flag is "0", and from
		// the sixth it wraps back to red.
		if (redBut.isFocused()) {
			greenBut.requestFocus();
		} else if (greenBut.isFocused()) {
			yellowBut.requestFocus();
		} else if (yellowBut.isFocused()) {
			blueBut.requestFocus();
		} else if (blueBut.isFocused()) {
			if ("0".equals(dvbcoreUtil.getOscamEnable())) {
				sixBut.requestFocus();
			} else {
				fiveBut.requestFocus();
			}
		} else if (fiveBut.isFocused()) {
			sixBut.requestFocus();
		} else if (sixBut.isFocused()) {
			redBut.requestFocus();
		}
		return true;
	}

	@Override
	public boolean keyRed(KeyEvent event) {
		selectBntMS=1;
		if(this.meunScan==null){
			this.meunScan = new MeunInstall(context);
		}
		this.meunScan.startRun(null,this);
		return true;
	}

	@Override
	public boolean keyGreen(KeyEvent event) {
		selectBntMS=2;
		if(this.mMeunEdit == null){
			this.mMeunEdit = new MeunEdit(context);
		}
		this.mMeunEdit.startRun(null,this);
		return true;
	}


	@Override
	public boolean keyYellow(KeyEvent event) {
		selectBntMS=3;
		if(this.mMeunEpg==null){
			this.mMeunEpg = new MeunEpg(context);
		}
		this.mMeunEpg.startRun(null,this);
		return true;
	}

	@Override
	public boolean keyBlue(KeyEvent event) {
		selectBntMS=4;
		// TV playback is stopped before the PVR menu opens.
		getControl().stopTV();
		if(this.mPvrManager==null){
			this.mPvrManager = new MeunPvr(context);
		}
		this.mPvrManager.startRun(null,this);
		return true;
	}

}
