/*
 * Shows satellites in one list and the transponders of the selected satellite in a second list,
 * lets the user add, edit, delete and select entries in memory, and writes the changes to the
 * database on demand. stratThread loads the satellites from SatelliteList along with the saved
 * list position, and stratHandle binds both lists to their adapters. Colour keys open the
 * frequency dialog or the SatelliteAdd page, queue deletions, or start a scan through Scanning.
 * Pending work is kept in per-entity add/alter flags, the two deletion lists and four dirty
 * booleans. saveDataByDb turns these into database calls on a worker thread, and mHandler brings
 * results back to the UI.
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
import android.widget.ListView;

import com.landenex.dvb.R;
import com.landenex.dvb.adapters.SatelliteAdapter;
import com.landenex.dvb.adapters.TpAdapter;
import com.landenex.dvb.common.ChargeType;
import com.landenex.dvb.common.Constant;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.PvrStateManager;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;
import com.landenex.dvb.util.DefaultFreg;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.AddFreqDialog;
import com.landenex.dvb.viewUtil.TtDialog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 卫星及频点列表设置界面
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class SatelliteUI extends ParentView {
	
	private ListView satListview;
	private ListView tpListview;
	private SatelliteAdapter satelliteAdapter;
	private TpAdapter tpListadpter;
	private ProgressDialog saveDialog;
	// satItem indexes mSatellites and mTpItem indexes mFreqs. Tuner, scan mode and signal type
	// come from the start intent and are passed on to the scan page. nRunningTime is the debounce
	// countdown used by timeTask, and it is -1 while no timer thread runs. mydete counts
	// transponder selections and wraps to 2 at 100000.
	private int satItem=0,mTpItem=0,nSignalType=3,nTunerId=0,nScanMode=0,
			 nRunningTime=-1,mydete;
	// If any flag except isAddSta is set, keyExit asks whether to save, and keyBlue saves before
	// scanning. isAddSta records that SatelliteAdd was opened in add mode, so CallBack moves the
	// selection to the last satellite.
	private boolean hasDelete=false,isAddSta=false,isAddHasEditSaveSat = false,
			isAddHasEditSaveTp = false,isSelsect=false;
	// mFreqs always holds the transponders of mSatellites[satItem]. updateTPList refills this same
	// list in place rather than replacing it.
	private ArrayList<TpInfo> mFreqs = new ArrayList<TpInfo>();
	private ArrayList<Satellite> mSatellites = new ArrayList<Satellite>();
	// Deleted satellites and transponders are kept here until saveDataByDb removes them from the
	// database.
	private ArrayList<Satellite> delSatellites = new ArrayList<Satellite>();
	private ArrayList<TpInfo> delTpList = new ArrayList<TpInfo>();
	private Scanning mScanning;
	private SatelliteAdd mSatelliteAdd;
	/**初始化设置*/
	private final int INIT_DATE_LISTS=0X0A100005;
	/**刷新频点列表*/
	private final int SELECT_SAT_UP_TP_LIST=0X0A100006;
	/**保存并选台*/
	private final int SAVE_DB=0X0A100007;
	/**卫星选择*/
	private final int RUNNING_TIMETASK=0X0A100008;
	
	@Override
	public void initModule(View licenseView) {
		// Both lists send key, click and selection events to this view, and each adapter wraps its
		// backing list.
		satListview=(ListView)licenseView.findViewById(R.id.satelliteUiListview);
		tpListview=(ListView) licenseView.findViewById(R.id.satelliteUiTpListView);
		tpListview.setOnKeyListener(this);
		tpListview.setOnItemClickListener(this);
		tpListview.setOnItemSelectedListener(this);
		satListview.setOnKeyListener(this);
		satListview.setOnItemClickListener(this);
		satListview.setOnItemSelectedListener(this);
		satelliteAdapter=new SatelliteAdapter(mSatellites, context);
		satListview.setAdapter(satelliteAdapter);
		tpListadpter=new TpAdapter(mFreqs,context);
		tpListview.setAdapter(tpListadpter);
	}
	

	public SatelliteUI(Context context) {
		super(context);
		inflate(R.layout.install_satellite_layout);
	}


	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		// Starts this page with STOP_VIEW as its UI type.
		super.startRun(intent, inter,STOP_VIEW);
	}
 
	@Override
	public void stratThread(Intent intent) {
		// Registers mHandler globally so worker threads and other pages can post messages to this
		// screen.
		Globals.setHandler(mHandler);
		Globals.setUiType(STOP_VIEW);
		if (intent!=null) {
			Bundle bundle = intent.getExtras();
			nTunerId=bundle.getInt("TunerId");
			nScanMode=bundle.getInt("ScanMode");
			nSignalType=bundle.getInt("SignalType");
		}
		// Reloads from SatelliteList on every start and clears the deletion queues, so deletes
		// left over from an earlier visit are not replayed.
		mSatellites.clear();
		mFreqs.clear();
		delSatellites.clear();
		delTpList.clear();
		mSatellites.addAll(SatelliteList.getList());
		satItem=MySpf.getSatListItem(context);
		// The saved position can point past a shorter list, for example a saved 5 with only 3
		// satellites; in that case the first satellite is used.
		if (satItem>=mSatellites.size()) {
			satItem=0;
		}
		mFreqs=updateTPList(satItem);
	}

	@Override
	public void stratHandle(Intent intent, View view) {
		// Hands the lists loaded in stratThread to the adapters and focuses the satellite list at
		// the saved position.
		tpListadpter.setList(mFreqs);
		satelliteAdapter.setList(mSatellites);
		satListview.setSelection(satItem);
		satListview.requestFocus();
	}

	@Override
	public void onRecall(Intent intent) {
		super.onRecall(intent);
	}

	@Override
	public void finishThread() {
		// Clears the dirty flags so the next visit starts with nothing pending; isAddSta is not
		// reset here.
		isSelsect = false;
		hasDelete = false;
		isAddHasEditSaveSat = false;
		isAddHasEditSaveTp = false;
		mSatellites.clear();
		mFreqs.clear();
	}

	@Override
	public void finishHandle() {
		
	}

	@Override
	public void CallBack(Intent intent) {
		// Runs when a child page returns, and the className extra tells which page it was.
		Globals.setHandler(mHandler);
		Globals.setUiType(STOP_VIEW);
		if (intent!=null) {
			Bundle bundle=intent.getExtras();
			String name= bundle.getString("className");
			if (name.equals(Scanning.class.getCanonicalName())) {
				satListview.requestFocus();
			} else if(name.equals(SatelliteAdd.class.getCanonicalName())){
				// On success, SatelliteAdd returns the whole satellite list, and that list
				// replaces ours.
				isAddHasEditSaveSat=bundle.getBoolean("isSucceed");
				if (isAddHasEditSaveSat) {
					mSatellites.clear();
					mSatellites.addAll((ArrayList<Satellite>) bundle.getSerializable("satellites"));
					satelliteAdapter.setList(mSatellites);
					// After an add, the last satellite is selected; for example, with 4 satellites
					// satItem becomes 3. After an edit, the index is kept but falls back to 0 if
					// it is now out of range.
					satItem=isAddSta?mSatellites.size()-1:satItem;
					satItem=satItem<mSatellites.size()?satItem:0;
					mFreqs=updateTPList(satItem);
					tpListadpter.setList(mFreqs);
					satListview.setSelection(satItem);
				}
				satListview.requestFocus();
			}else {
				satListview.requestFocus();
			}
		} else {
			satListview.requestFocus();
		}
	}

	@Override
	public boolean keyMenu(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyExit(KeyEvent event) {
		// Leaving with unsaved changes asks whether to save; otherwise the page closes at once and
		// playback resumes.
		if (isAddHasEditSaveSat||isAddHasEditSaveTp||hasDelete||isSelsect) {
			dialogExitTp();
		} else {
			onRecall(null);
			AcitivityAssist.getInstance().playMedia(0, Constant.playInfos[4]);
		}
		return true;
	}

	@Override
	public boolean keyOk(KeyEvent event) {
		return false;
	}

	@Override
	public boolean keyUp(KeyEvent event) {
		// Wraps from the first entry to the last in whichever list has focus. Returning false lets
		// the ListView move normally. The check depends on mTpItem and satItem being kept current
		// by onItemSelected.
		boolean key=true;
		if(mTpItem==0&&tpListview.isFocused()){
			tpListview.requestFocus();
			tpListview.setSelection(mFreqs.size()-1);
		}else if(satItem==0&&satListview.isFocused()){
			satListview.requestFocus();
			satListview.setSelection(mSatellites.size()-1);
		}else{
			key=false;
		}
		return key;
	}

	@Override
	public boolean keyDown(KeyEvent event) {
		boolean key=true;
		// Wraps from the last entry back to the first, mirroring keyUp.
		if(mTpItem==mFreqs.size()-1&&tpListview.isFocused()){
			tpListview.requestFocus();
			tpListview.setSelection(0);
		}else if(satItem==mSatellites.size()-1&&satListview.isFocused()){
			satListview.requestFocus();
			satListview.setSelection(0);
		}else{
			key=false;
		}
		return key;
	}

	@Override
	public boolean keyLeft(KeyEvent event) {
		// Always consumes the key, but only moves focus when the transponder list has it.
		if (tpListview.isFocused()) {
			satListview.requestFocus();
		}
		return true;
	}

	@Override
	public boolean keyRight(KeyEvent event) {
		// Entering the transponder list always starts at its first entry.
		if (satListview.isFocused()) {
			tpListview.requestFocus();
			tpListview.setSelection(0);
		}
		return true;
	}

	@Override
	public boolean keyRed(KeyEvent event) {
		// On the transponder list, red edits the current transponder, or opens add mode when the
		// list is empty. The satellite is attached to the TpInfo so the dialog knows its owner. On
		// the satellite list, red opens SatelliteAdd in edit mode with the full list.
		if (tpListview.isFocused()) {
			if (mSatellites.size()>satItem) {
				Satellite mSat=mSatellites.get(satItem);
				if (0==mFreqs.size()) {
					String title=context.getString(R.string.menu_add)+context.getString(R.string.menu_tplist);
					dialogAddfreq(title, null);
				} else {
					String title=context.getString(R.string.menu_edit)+context.getString(R.string.menu_tplist);
					mFreqs.get(mTpItem).setSatellite(mSat);
					dialogAddfreq(title, mFreqs.get(mTpItem));
				}
			}
		} else if (mSatellites.size()>satItem) {
			isAddSta=false;
			Satellite satellite=mSatellites.get(satItem);
			Intent intent =new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAdd", false);
			bundle.putBoolean("isMaual", false);
			bundle.putInt("tunerId", nTunerId);
			bundle.putParcelable("satellite", satellite);
			bundle.putSerializable("satellites", mSatellites);
			intent.putExtras(bundle);
			getSatelliteAdd().startRun(intent, this);
		}
		return true;
	}

	@Override
	public boolean keyGreen(KeyEvent event) {
		// Green adds: a frequency dialog on the transponder list, or SatelliteAdd with a null
		// satellite on the satellite list.
		if (tpListview.isFocused()) {
			String title=context.getString(R.string.menu_add)+context.getString(R.string.menu_tplist);
			dialogAddfreq(title, null);
		} else {
			isAddSta=true;
			Intent intent =new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAdd", true);
			bundle.putBoolean("isMaual", false);
			bundle.putInt("tunerId", nTunerId);
			bundle.putParcelable("satellite", null);
			bundle.putSerializable("satellites", mSatellites);
			intent.putExtras(bundle);
			getSatelliteAdd().startRun(intent, this);
		}
		return true;
	}

	@Override
	public boolean keyYellow(KeyEvent event) {
		// Yellow deletes the focused entry after a confirmation dialog.
		if (tpListview.isFocused()) {
			TtDialog.Builder ab = new TtDialog.Builder(context);
			ab.setTitle(R.string.dialog_delect_ok);
			ab.setFocus(0x00100000);
			ab.setMessage(R.string.dialog_delect_salltile);
			ab.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, View v) {
					// mTpItem is read again from the ListView when OK is pressed. With 3 entries,
					// deleting index 2 leaves size 2, so 2>=2 and the selection wraps to 0.
					if (!mFreqs.isEmpty()) {
						mTpItem=tpListview.getSelectedItemPosition();
						delTpList.add(mFreqs.get(mTpItem));
						mFreqs.remove(mTpItem);
						tpListadpter.setList(mFreqs);
						hasDelete=true;
						hasDelete=true;
						if (mTpItem>=mFreqs.size()) {
							tpListview.requestFocus();
							tpListview.setSelection(0);
						} else {
							tpListview.requestFocus();
							tpListview.setSelection(mTpItem);
						}
					}
				}
			});
			ab.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, View v) {
				}
			});
			ab.create().show();
		} else if (satListview.isFocused()) {
			TtDialog.Builder ab = new TtDialog.Builder(context);
			ab.setTitle(R.string.dialog_delect_ok);
			ab.setFocus(0x00100000);
			ab.setMessage(R.string.dialog_delect_salltile);
			ab.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, View v) {
					hasDelete=true;
					if (mSatellites.size()>satItem) {
						Satellite Sat=mSatellites.get(satItem);
						delSatellites.add(mSatellites.get(satItem));
						// If the deleted satellite has the stored current id, the stored LNB,
						// DiSEqC and satellite id values are reset to 0.
						int nSatelliteId=MySpf.getSatelliteId(context);
						if (Sat.getId()==nSatelliteId) {
							MySpf.saveLnb1(0, context);
							MySpf.saveLnb2(0, context);
							MySpf.saveLnbPower(0, context);
							MySpf.saveKhz(0, context);
							MySpf.saveDiseqc(0, context);
							MySpf.saveSatelliteId(0, context);
						}
						// A saved play index at or after the deleted position shifts down so it
						// still points at the same satellite. For example, playing index 3 and
						// deleting index 1 saves 2. Index 0 is never shifted because nPlayItem
						// must be greater than 0.
						int nPlayItem=MySpf.getSatListItem(context);
						if (satItem<=nPlayItem&&nPlayItem>0) {
							if (nPlayItem==satItem) {
								getControl().setDeletePlaySattile(true);
								MySpf.saveLnb1(0, context);
								MySpf.saveLnb2(0, context);
								MySpf.saveLnbPower(0, context);
								MySpf.saveKhz(0, context);
								MySpf.saveDiseqc(0, context);
							}
							nPlayItem=nPlayItem-1;
							MySpf.saveSatListItem(nPlayItem, context);
							getControl().setDeleteSattile(true);
						}
						// updateTPList is called with the old index, which now holds the following
						// satellite, or leaves mFreqs unchanged if none follows. satItem then
						// steps back one and is floored at 0.
						mSatellites.remove(satItem);
						satelliteAdapter.setList(mSatellites);
						mFreqs=updateTPList(satItem);
						satItem=satItem-1;
						if (satItem<0) {
							satItem=0;
						}
						tpListadpter.setList(mFreqs);
						satListview.setSelection(satItem);
					}
				}
			});
			ab.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, View v) {
				}
			});
			ab.show();
		}

		return true;
	}

	@Override
	public boolean keyBlue(KeyEvent event) {
		if (mSatellites.size()>satItem) {
			Satellite satellite=mSatellites.get(satItem);
			if (satellite!=null) {
				if (mTpItem>=mFreqs.size()) {
					String title=context.getString(R.string.menu_add)+context.getString(R.string.menu_tplist);
					dialogAddfreq(title, null);
				} else {
					FreqInfo temqFreq = new FreqInfo();
					temqFreq.setType(3);
					temqFreq.setFreq(mFreqs.get(mTpItem).getFreq());
					temqFreq.setSymbol(mFreqs.get(mTpItem).getSymbol());
					temqFreq.setPolarity(mFreqs.get(mTpItem).getPolarity());
					temqFreq.setSatellite(satellite);
					// Pending changes are saved on a worker thread without exiting. The flags are
					// cleared first, and the scan below does not wait for the save to finish.
					if (isAddHasEditSaveSat||isAddHasEditSaveTp||hasDelete||isSelsect) {
						isAddHasEditSaveSat = false;
						isAddHasEditSaveTp = false;
						hasDelete=false;
						isSelsect = false;
						new Thread(){
							@Override
							public void run() {
								saveDataByDb(false);
							}
						}.start();
					}
					Intent intent =new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("TunerId", nTunerId);
					bundle.putInt("ScanMode", nScanMode);
					bundle.putInt("SignalType", nSignalType);
					bundle.putInt("ChargeType", ChargeType.getItem(context));
					bundle.putParcelable("Freq",temqFreq);
					intent.putExtras(bundle);
					pvrStopDialog(intent);
					// The scanned satellite's name, list index and id become the stored current
					// satellite.
					MySpf.saveSatellieteName(satellite.getName(), context);
					MySpf.saveSatListItem(satItem, context);
					MySpf.saveSatelliteId(satellite.getId(), context);
				}
			}
		}
		return true;
	}

	@Override
	public boolean keyChannelUp(KeyEvent event) {
		// Pages up by the visible row span. With rows 0 to 7 visible, items is 7, so satItem goes
		// from 10 to 4, clamped at 0.
		if(satListview.isFocused()&&!mSatellites.isEmpty()){
		 int	items=satListview.getLastVisiblePosition()-satListview.getFirstVisiblePosition();
			satItem=satItem-items+1;
			if (satItem<0) {
				satItem=0;
			}
			satListview.setSelection(satItem);
			satelliteAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public boolean keyChannelDown(KeyEvent event) {
		if(satListview.isFocused()&&!mSatellites.isEmpty()){
			// Pages down by the same span, for example from 4 to 10. Going past the end wraps to 0
			// instead of clamping.
			int items=satListview.getLastVisiblePosition()-satListview.getFirstVisiblePosition();
			satItem=satItem+items-1;
			if (satItem>=mSatellites.size()) {
				satItem=0;
			}
			satListview.setSelection(satItem);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.d("satellite+onItemClick"+view.getId());
		switch (parent.getId()) {
		case R.id.satelliteUiListview:
				if (mSatellites.size()>=1) {
					Satellite satellite=mSatellites.get(position);
					if (satellite.isSelect()) {
						satellite.setSelect(false);
						satellite.setAlterSel(true);
					} else {
						satellite.setSelect(true);
						satellite.setAlterSel(true);
					}
					mSatellites.set(position, satellite);
					satelliteAdapter.setList(mSatellites);
					isSelsect=true;
					LogUtils.d("satellite->onItemClick->satellite");
				}
			break;
		case R.id.satelliteUiTpListView:
				LogUtils.d("satellite->onItemClick->tp");
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Moving over a satellite saves its index and name at once. The transponder list itself is
		// refreshed later, through the RUNNING_TIMETASK debounce.
		LogUtils.d("onItemClick--arg2:"+position+"->arg3:"+id);
		switch (parent.getId()) {
		case R.id.satelliteUiListview:
			if (mSatellites.size()>=1) {
				satItem=position;
				Satellite satellite=mSatellites.get(satItem);
				MySpf.saveSatListItem(satItem, context);
				MySpf.saveSatellieteName(satellite.getName(), context);
				mHandler.sendEmptyMessage(RUNNING_TIMETASK);
			}
			break;
		case R.id.satelliteUiTpListView:
			// mTpItem follows the highlighted transponder for the key handlers and the edit and
			// scan actions.
			mTpItem=position;
			mydete++;
			if (mydete==100000) {
				mydete=2;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**退出时的保存提示对话框*/
	private void dialogExitTp(){
		// OK clears the flags, shows a progress dialog and saves with isSaveAll true, and SAVE_DB
		// then closes the page. Cancel clears the control's delete markers and leaves without
		// saving.
		String szTitle=context.getString(R.string.sign_out)
				+context.getString(R.string.menu_satellitelist);
		TtDialog.Builder ab=new TtDialog.Builder(context);
		ab.setTitle(szTitle);
		ab.setMessage(R.string.dialog_save);
		ab.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, View v) {
				hasDelete = false;
				isAddHasEditSaveSat = false;
				isAddHasEditSaveTp = false;
				isSelsect = false;
				saveDialog= ProgressDialog.show(context, "", context.getString(R.string.dialog_saving)+"...");
				saveDialog.show();
				new Thread(){
					@Override
					public void run() {
						saveDataByDb(true);
					}
				}.start();
			}
		});
		ab.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, View v) {
				getControl().setDeleteSattile(false);
				getControl().setDeletePlaySattile(false);
				onRecall(null);
			}
		});
		ab.create().show();
	}
	
	/**更新频点列表*/
	private ArrayList<TpInfo> updateTPList(int nSatItem){
		// An out-of-range index, such as index 0 on an empty satellite list, returns mFreqs
		// untouched. Otherwise mTpItem resets to 0 and mFreqs is refilled from the satellite's
		// transponders.
		if (mSatellites.size()<=nSatItem) {
			return mFreqs;
		} else {
			mTpItem=0;
			if (mFreqs.size()>0) {
				mFreqs.clear();
			}
			Satellite mSat=mSatellites.get(nSatItem);
			mFreqs.addAll(mSat.getTpList());
			return mFreqs;
		}
	}
	
	/**添加、编辑页面调用*/
	private void dialogAddfreq(final String title,TpInfo freqInfo){
		
		// Needs at least one satellite and a valid satItem. A null freqInfo means add mode;
		// otherwise the given transponder is edited.
		if (mSatellites.size()>=1) {
			final Satellite mSat=mSatellites.get(satItem);
			
			AddFreqDialog.Builder ab = new AddFreqDialog.Builder(context);
			ab.setTitle(title);
			ab.setLeftBut(R.string.dialog_cancel);
			ab.setRightBut(R.string.dialog_ok);
			ab.setFreq(freqInfo);
			ab.setSatellite(mSat);
			ab.setOnKeyButton(new AddFreqDialog.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, View v, int keyCode,
						KeyEvent event) {
					return false;
				}
				
				@Override
				public void callback(DialogInterface dialog, ArrayList<TpInfo> list, boolean isOk) {
					isAddHasEditSaveTp=isOk;
					if (isOk) {
						// The confirmed transponders are merged into the satellite, and the list
						// is rebuilt from it.
						mSat.addTps(list);
						mSatellites.set(satItem, mSat);
						LogUtils.d("成功返回值 ："+isAddHasEditSaveTp);
						mFreqs=updateTPList(satItem);
						tpListadpter.setList(mFreqs);
						tpListview.requestFocus();
						if (mTpItem >= mFreqs.size()) {
							mTpItem=0;
						} 
						tpListview.setSelection(mTpItem);
					} 
					tpListview.requestFocus();
				}
			});
			ab.create().show();
		}
	}
	
	// Worker threads post here, so list and dialog updates run on the thread that created this
	// view.
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LogUtils.d("Handler->Message:"+msg);
			switch (msg.what) {
			case INIT_DATE_LISTS:
				satListview.requestFocus();
				break;
			// The debounced refresh reloads the transponder list for satItem and stores its first
			// frequency.
			case SELECT_SAT_UP_TP_LIST:
				mFreqs=updateTPList(satItem);
				tpListadpter.setList(mFreqs);
				if (!mFreqs.isEmpty()) {
					MySpf.saveFreq(mFreqs.get(0).getFreq(), context);
				}
				break;
			// Sent only by saveDataByDb(true). It closes the progress dialog, leaves the page, and
			// refreshes and restarts playback.
			case SAVE_DB:
				if (saveDialog!=null) {
					saveDialog.dismiss();
				}
				onRecall(null);
				AcitivityAssist.getInstance().updataTvList(0,  Constant.playInfos[4]);
				AcitivityAssist.getInstance().playMedia(0,  Constant.playInfos[4]);
				break;
			case RUNNING_TIMETASK:
				timeTask();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 卫星切换计时器任务
	 */
	private void timeTask(){
		// Debounce: the first call starts a timer thread, and later calls only reset the countdown
		// to 1. The thread checks every 500 ms: 1 becomes 0, it sleeps, then 0 triggers -1 and the
		// refresh message. So the refresh fires 500 to 1000 ms after the last selection change.
		if (nRunningTime<0) {
			nRunningTime=1;
		} else {
			nRunningTime=1;
			return;
		}
		new Thread(){
			@Override
			public void run() {
				try {
					while (true) {
						if (nRunningTime--<=0) {
							nRunningTime=-1;
							mHandler.sendEmptyMessage(SELECT_SAT_UP_TP_LIST);
							break;
						}
						this.sleep(500);
					}
				} catch (InterruptedException e) {
					Globals.logException(e);
				}
			}
		}.start();
	}
	
	/**
	 * 卫星添加、编辑页面
	 */
	private SatelliteAdd getSatelliteAdd(){
		// Created on first use and reused, so CallBack can recognise it by class name.
		if (mSatelliteAdd == null) {
			mSatelliteAdd=new SatelliteAdd(context);
		}
		return mSatelliteAdd;
	}
	
	/**
	 * 搜台页面
	 */
	private Scanning getScanning(){
		if (mScanning == null) {
			mScanning = new Scanning(context);
		}
		return mScanning;
	}

	/**
	 * 数据库保存
	 * @param isSaveAll 保存后是否退出并选台
	 */
	private void saveDataByDb(boolean isSaveAll){
		// Runs on a worker thread. Each flag is cleared as it is collected, so a later save does
		// not repeat it. New transponders are only queued when their satellite is not itself new.
		// Each satellite goes into at most one bucket: new, renamed or reselected.
		if (mSatellites.size()>=1) {
			ArrayList<Satellite> addSatellites = new ArrayList<Satellite>();
			ArrayList<Satellite> upSatelliteNames = new ArrayList<Satellite>();
			ArrayList<Satellite> upSatSelect = new ArrayList<Satellite>();
			ArrayList<TpInfo> addTpList=new ArrayList<TpInfo>();
			ArrayList<TpInfo> upTpList = new ArrayList<TpInfo>();
			for (int i = 0; i < mSatellites.size(); i++) {
				for (int j = 0; j < mSatellites.get(i).getTpList().size(); j++) {
					if (mSatellites.get(i).getTpList().get(j).isAdd()&&!mSatellites.get(i).isAdd()) {
						mSatellites.get(i).getTpList().get(j).setAdd(false);
						addTpList.add(mSatellites.get(i).getTpList().get(j));
					} else if (mSatellites.get(i).getTpList().get(j).isAlter()) {
						mSatellites.get(i).getTpList().get(j).setAlter(false);
						upTpList.add(mSatellites.get(i).getTpList().get(j));
					}
				}
				if (mSatellites.get(i).isAdd()) {
					mSatellites.get(i).setAdd(false);
					addSatellites.add(mSatellites.get(i));
				} else if (mSatellites.get(i).isAlterName()){
					mSatellites.get(i).setAlterName(false);
					upSatelliteNames.add(mSatellites.get(i));
				} else if(mSatellites.get(i).isAlterSel()){
					mSatellites.get(i).setAlterSel(false);
					upSatSelect.add(mSatellites.get(i));
				}
			}
			if ( addSatellites.size()>0 ) {
				getSatelliteDB().saveSatellite(addSatellites);
			}
			if (upSatelliteNames.size()>0) {
				getSatelliteDB().updataSatInfoByName(upSatelliteNames);
			}
			if (upSatSelect.size()>0) {
				getSatelliteDB().upSelectBySatellite(upSatSelect);
			}
			if (delSatellites!=null&&!delSatellites.isEmpty()) {
				getSatelliteDB().deleteSatelliteList(delSatellites);
				// Removing satellites also removes their channels and rebuilds the channel lists.
				deleteChannelsOf(delSatellites);
			}
			if (addTpList!=null&&!addTpList.isEmpty()) {
				getSatelliteDB().saveSatelliteFreq(addTpList);
			}
			if (upTpList!=null&&!upTpList.isEmpty()) {
				getSatelliteDB().updataFreqById(upTpList);
			}
			if (delTpList!=null&&!delTpList.isEmpty()) {
				getSatelliteDB().deleteSatelliteFreqById(delTpList);
			}
			// The shared SatelliteList is cleared and then reloaded through getSatelliteAll.
			SatelliteList.clear();
			getSatelliteDB().getSatelliteAll();
			if (isSaveAll) {
				mHandler.sendEmptyMessage(SAVE_DB);
			}
		} else {
			// An empty list is only written on exit. All satellites and frequencies are wiped and
			// the default satellites are stored again. SAVE_DB is sent even if loading the
			// defaults throws.
			if (isSaveAll) {
				getSatelliteDB().removeAllSatellite();
				getSatelliteDB().removeAllFreq();
				if (delSatellites!=null&&!delSatellites.isEmpty()) {
					deleteChannelsOf(delSatellites);
				}
				try {
					getSatelLiteXml();
				} catch (IOException e) {
					Globals.logException(e);
				}
				mHandler.sendEmptyMessage(SAVE_DB);
			}
		}
	}
	
	private void deleteChannelsOf(ArrayList<Satellite> satellites) {
		// Deletes the channels of the given satellites, then reloads the remaining TV and
		// broadcast channels into the control.
		getChannelDB().delectChannelBySatId(satellites);
		Globals.channelsList.clear();
		ArrayList<Channel> tvChannels = new ArrayList<Channel>();
		ArrayList<Channel> broadChannels = new ArrayList<Channel>();
		getChannelDB().getAllChannel(tvChannels, broadChannels);
		getControl().clear();
		getControl().setTvList(tvChannels);
		getControl().setBroadList(broadChannels);
	}

	/**
	 * 从xml获取卫星数据
	 * @throws IOException
	 */
	private void getSatelLiteXml() throws IOException{
		// Loads the default satellites into SatelliteList and saves them.
		DefaultFreg.getDefaultSatellites(context);
		getSatelliteDB().saveSatellite(SatelliteList.getList());
	}
	
	/**
	 * 显示自定义对话框
	 * @param pvrInter 对话框监听
	 * @return true 指示true显示对话框、false指示不显示对话框
	 */
	private boolean showStopDialog(final PvrStateManager.PvrDialogInterface pvrInter){
		// Returns false and shows nothing when there is no listener. Otherwise it routes OK and
		// Cancel to the listener.
		boolean isShow = true;
		if (null == pvrInter){
			isShow = false;
		} else {
			TtDialog.Builder ab = new TtDialog.Builder(context);
			ab.setTitle(R.string.pvr_stop_dialog);
			ab.setRightButton(R.string.dialog_ok, new TtDialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, View v) {
					pvrInter.okClick();
				}
			});
			ab.setLeftButton(R.string.dialog_cancel, new TtDialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, View v) {
					pvrInter.cancelClick();
				}
			});
			ab.create().show();
		}
		return isShow;
	}
	
	/**
	 * 获得录像管理对象
	 * @return 录像管理对象 
	 */
	private PvrStateManager getPvrManager(){
		return PvrStateManager.SingleInstance();
	}
	
	/**
	 * pvr录像停止提示框接口
	 * @param intent 搜台页面参数
	 */
	private void pvrStopDialog(final Intent intent){
		// When recordings exist, they are stopped before scanning, and the scan starts only from
		// succeed(). failure() leaves the user on this page.
		if(getPvrManager().size() > 0){
			getPvrManager().stopAllPvr(null, new PvrStateManager.PvrInterface() {
				
				@Override
				public void succeed() {
					getScanning().startRun(intent,SatelliteUI.this);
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
			getScanning().startRun(intent,SatelliteUI.this);
		}
	}
}
