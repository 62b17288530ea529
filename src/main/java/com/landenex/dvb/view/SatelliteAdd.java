/*
 * A remote-key-driven form for adding a satellite entry or editing one, with fields for name,
 * orbital angle, LNB frequencies, LNB power, 22 kHz tone, DiSEqC 1.0/1.1 ports and motor mode.
 * stratThread reads the incoming bundle and rebuilds the option lists, then stratHandle attaches
 * the angle suggestion logic and fills the widgets from mSatellite. Key handlers move focus around
 * a ring of fields and cycle the option indexes. Exit runs saveOrNot, which rebuilds a Satellite
 * from the widgets and compares it and the working location values with what is stored. It then
 * hands an Intent back through onRecall, saving either into the passed list or, in manual mode,
 * into SatelliteList and the database.
 */
package com.landenex.dvb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.common.MySpf;
import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;
import com.landenex.dvb.key.CommonKey;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.util.RecordIntent;
import com.landenex.dvb.viewUtil.DropEditText;
import com.landenex.dvb.viewUtil.TtDialog;
import com.landenex.dvb.viewUtil.UsalsDialog;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint({"InflateParams","HandlerLeak"})
public class SatelliteAdd extends ParentView{
	// Dropdown entries for the LNB field, each two frequencies joined by a slash; getTempSatellite
	// splits them at the slash into lnb1 and lnb2, and a second half of 0 means only one frequency
	// is set.
	private static final String[] lnbArrs = {"5150/0","5750/0","5750/5150","9600/0","9750/0",
		"10000/0","10050/0","10600/0","10750/0","11300/0","11475/0","5150/5750","5150/5700",
		"9750/10600","9750/10750"};
	private TextView satTitle;
	private EditText nameEdit;
	private AutoCompleteTextView angleEdit;
	private DropEditText lnbEdit;
	private Button powerBut,kHzBut,diseqc10But,diseqc11But,motorBut;
	// mSatellite is the satellite received in the bundle and feeds the edit view and the change
	// check; tempSat is the snapshot built on exit and read later by the dialog callbacks.
	private Satellite tempSat,mSatellite;
	private ArrayList<Satellite> satellites = new ArrayList<Satellite>();
	private ArrayList<String> kHzs = new ArrayList<String>(),
			powers = new ArrayList<String>(), diseqc10s = new ArrayList<String>(), diseqc11s = new ArrayList<String>(),
			motors = new ArrayList<String>();
	private ArrayAdapter<String> adapter,lnbAdapter;
	// The Item fields are positions in the option lists; a new form starts on power position 1 and
	// tone position 2, the entries loaded from satellite_power_auto and _22KHz_auto. motorData is
	// zero-based, since the stored DiSEqC data is motorData plus one. longitude, latitude and
	// rotating are working copies of the MySpf values, written back only when a save is confirmed.
	private int kHzsItem = 2,mPowerItem = 1,diSeqc10Item = 0,diSeqc11Item = 0,motorItem=0,motorData=0,
			longitude,latitude,nTunerId;
	
	// isAngleClick marks that the angle suggestion list is active, so the next Exit, OK, Up or
	// Down only clears it instead of acting; isLnbEdit makes the first digit typed after focus
	// enters the LNB field replace its text rather than append.
	private boolean isAngleClick=false,isAddSta = false,isMaual=false,isLnbEdit=false;
	private double rotating;
	private Handler mHandler = new Handler();
	private SatelliteEditUsals sAdjust;
	public SatelliteAdd(Context context) {
		super(context);
		inflate(R.layout.satellite_edit_add_layout);
	}
	
	/**
	 * UI界面刷新
	 * @param mSatellites
	 */
	private void upSatelliteInfoView(Satellite mSatellites){
		if(mSatellites ==null ){
			// The location copies are reloaded from MySpf so that saveOrNot sees them as unchanged
			// unless the USALS dialog alters them.
			motorData = 0;longitude=MySpf.getLongitude();latitude=MySpf.getLatitude();rotating=MySpf.getRotating();
			nameEdit.setText("");
			angleEdit.setText("");
			lnbEdit.setText("");
			// The lists are rebuilt in stratThread, so any index left beyond a list's end falls
			// back to position 0 before it is used.
			if(mPowerItem >=powers.size()){
				mPowerItem=0;
			}
			powerBut.setText(powers.get(mPowerItem));
			if(kHzsItem >=kHzs.size()){
				kHzsItem=0;
			}
			kHzBut.setText(kHzs.get(kHzsItem));
			if(diSeqc10Item >= diseqc10s.size()){
				diSeqc10Item=0;
			}
			diseqc10But.setText(diseqc10s.get(diSeqc10Item));
			if(diSeqc11Item >= diseqc11s.size()){
				diSeqc11Item=0;
			}
			diseqc11But.setText(diseqc11s.get(diSeqc11Item));
			if(motorItem >= motors.size()){
				motorItem=0;
			}
			motorBut.setText(motors.get(motorItem));
			String title = context.getString(R.string.menu_add)+context.getString(R.string.menu_satellitelist);
			satTitle.setText(title);
		}else{
			nameEdit.setText(String.valueOf(mSatellite.getName()));
			angleEdit.setText(String.valueOf(mSatellite.getAngle()));
			lnbEdit.setText(String.valueOf(mSatellite.getLnb1())+"/"+String.valueOf(mSatellite.getLnb2()));
			// Stored power is a code of 0, 1, 13 or 18, as written by getTempSatellite; 0 and 1
			// already match their list positions, while 13 maps to position 2 and 18 to position
			// 3.
			mPowerItem = mSatellite.getLnbPower();  //13V、18V 映射到列表项
			if(mPowerItem==13){
				mPowerItem = 2;
			}
			if(mPowerItem==18){
				mPowerItem = 3;
			}
			if(mPowerItem >=powers.size()){
				mPowerItem=0;
			}
			powerBut.setText(powers.get(mPowerItem));
			// The tone is stored as the list position itself, so it needs only the range clamp.
			kHzsItem = mSatellite.getKHz();
			if(kHzsItem >=kHzs.size()){
				kHzsItem=0;
			}
			kHzBut.setText(kHzs.get(kHzsItem));
			diSeqc10Item = mSatellite.getDiseqc10();
			diSeqc11Item = mSatellite.getDiseqc11();
			motorItem = mSatellite.getDiseqcVer();
			// Stored data is one-based; a stored 5 gives motorData 4, and a stored 0 would give
			// -1, which is clamped to 0.
			motorData = mSatellite.getDiseqcData()-1;
			if(motorData<0){
				motorData=0;
			}
			longitude = MySpf.getLongitude();
			latitude = MySpf.getLatitude();
			rotating = MySpf.getRotating();
			
			if(diSeqc10Item >= diseqc10s.size()){
				diSeqc10Item=0;
			}
			if(diSeqc11Item >= diseqc11s.size()){
				diSeqc11Item=0;
			}
			diseqc10But.setText(diseqc10s.get(diSeqc10Item));
			diseqc11But.setText(diseqc11s.get(diSeqc11Item));
			// Inverse of the mapping in getTempSatellite: version code 3 shows position 1, 4 shows
			// position 2 and 6 shows position 3; any other code shows position 0, the off entry.
			if(motorItem == 4){
				motorItem = 2;
			}else if(motorItem == 6){
				motorItem = 3;
			}else if(motorItem ==3){
				motorItem=1;
			}else{
				motorItem =0;
			}
			motorBut.setText(motors.get(motorItem));
			String title = context.getString(R.string.menu_edit)+context.getString(R.string.menu_satellitelist);
			satTitle.setText(title);
		}
	}
	
	
	
	
	// Builds a string of length digits, each drawn uniformly from 0 to 9; getTempSatellite uses
	// four of them to name a satellite whose name field is too short.
	private String getRandomString(int length){
        String str="0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++){
           int number = random.nextInt(10);
           sb.append(str.charAt(number));
        }
        return sb.toString();
    }
	
	
	// Builds a fresh Satellite from the current widget values. In edit mode it first copies id,
	// selection flag and transponder list from mSatellite so these survive the save. Name and
	// angle are then always overwritten from the fields, and the result is never null.
	private Satellite getTempSatellite(){
		Satellite temSate = new Satellite();		
		if(mSatellite!=null){
			temSate.setId(mSatellite.getId());
			temSate.setName(mSatellite.getName());
			temSate.setAngle(mSatellite.getAngle());
			temSate.setSelect(mSatellite.isSelect());
			temSate.addTps(mSatellite.getTpList());
		}
		String name=nameEdit.getText().toString();
		// Names shorter than 2 characters, including an empty field, get a generated name such as
		// Satellite followed by four random digits.
		if(name.length()<2){
			name = "Satellite"+getRandomString(4);
		}
		temSate.setName(name);
		
		String angle=angleEdit.getText().toString();
		// An empty angle field is stored as 1.0E.
		if(angle.length()<1){
			angle = "1.0E";
		}
		temSate.setAngle(angle);
		
		String lnb=lnbEdit.getText().toString().trim();
		String lnb2="0";
		// An empty LNB field becomes 11300, and lnb2 keeps its default of 0.
		if(lnb==null || lnb.isEmpty()){
			lnb="11300";
		}
		// The split happens only when the slash is past position 0. For example, 9750/10600 gives
		// lnb1 9750 and lnb2 10600, 5150/ gives lnb2 0, and a second half of 106001 is cut to
		// 10600.
		if(lnb.indexOf("/")>0){
			lnb2 = String.valueOf(lnb.substring(lnb.indexOf("/")+1,lnb.length()));
			lnb = lnb.substring(0,lnb.indexOf("/"));
			if(lnb2.equals("null") || lnb2.isEmpty()){
				lnb2="0";
			}else{
				if(lnb2.length()>5){
					lnb2=lnb2.substring(0, 5);
				}
			}			
		}
		temSate.setLnb1(Integer.parseInt(lnb));
		temSate.setLnb2(Integer.parseInt(lnb2));
		// The button label is mapped back to its numeric code by comparing it with the same string
		// resources that filled the list: stop 0, auto 1, then 13 and 18.
		String power = powerBut.getText().toString().trim();
		if(power.equals(context.getString(R.string.satellite_power_stop))){
			power ="0";
		}else if(power.equals(context.getString(R.string.satellite_power_auto))){
			power ="1";
		}else if(power.equals(context.getString(R.string.satellite_power_13))){
			power ="13";
		}else if(power.equals(context.getString(R.string.satellite_power_18))){
			power ="18";
		}
		temSate.setLnbPower(Integer.parseInt(power));
		temSate.setKHz(kHzsItem);
		
		
		// Motor position becomes a DiSEqC version code: 0 gives 0, 1 gives 3, 2 gives 4 and 3
		// gives 6. Only codes 3 and 6 carry a motor position, stored one-based; motorItem 1 with
		// motorData 4 stores version 3 and data 5.
		if(motorItem==0){//delay off disable
			temSate.setDiseqcVer(0);
			temSate.setDiseqcData(0);
			
		}else if(motorItem ==1){// Diseqc12
			temSate.setDiseqcVer(3);
			temSate.setDiseqcData(motorData+1);
			
		}else if(motorItem==2){//Diseqc13
			temSate.setDiseqcVer(4);
			temSate.setDiseqcData(0);
			
		}else{//diseqc2.0
			temSate.setDiseqcVer(6);
			temSate.setDiseqcData(motorData+1);
			
		}
		temSate.setDiseqc11Data(diSeqc11Item);
		temSate.setDiseqc10Data(diSeqc10Item);
		return temSate;
	}
	
	// Decides how to leave the form. If the rebuilt satellite equals mSatellite and the location
	// values match MySpf, it returns at once with isSucceed false. Otherwise it asks for
	// confirmation: OK saves and returns isSucceed true, Cancel returns isSucceed false. Every
	// result carries className, tpInfos and the satellites list for the caller.
	private void saveOrNot(){
		tempSat = getTempSatellite();
		if(tempSat==null){
			TtDialog.Builder builder = new TtDialog.Builder(context);//创建一个Builder
			builder.setTitle("");//设置标题
			builder.setMessage(R.string.dialog_save_no);//设置提示说明文字
			builder.setRightButton(R.string.dialog_ok, 
					new TtDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("className", SatelliteAdd.class.getCanonicalName());
					bundle.putSerializable("tpInfos", null);
					bundle.putSerializable("satellites", satellites);						
					bundle.putBoolean("isSucceed", false);
					intent.putExtras(bundle);
					onRecall(intent);	
				}
			});
			builder.setLeftButton(R.string.dialog_cancel,new TtDialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, View v) {
					
				}
			});
			builder.create().show();
		}else if(tempSat.equal(mSatellite) && longitude==MySpf.getLongitude() && latitude==MySpf.getLatitude()
				&& rotating==MySpf.getRotating()){//没有改变信息	
			// Nothing changed, so the list goes back as received, with no dialog shown.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("className", SatelliteAdd.class.getCanonicalName());
			bundle.putSerializable("tpInfos", tempSat.getTpList());
			bundle.putSerializable("satellites", satellites);						
			bundle.putBoolean("isSucceed", false);
			intent.putExtras(bundle);
			onRecall(intent);
		}else{//改变信息	
			TtDialog.Builder builder = new TtDialog.Builder(context);//创建一个Builder
			builder.setTitle("");//设置标题
			builder.setMessage(R.string.dialog_save);//设置提示说明文字  ,保存吗？				
			builder.setRightButton(R.string.dialog_ok, 
					new TtDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, View v) {
					// Manual mode writes straight into the global SatelliteList and the database;
					// otherwise only the local list changes, and it reaches the caller through the
					// bundle below.
					if(!isMaual){
						saveAlterSatellite(tempSat);
					}else{
						saveAlterMaual(tempSat);
					}
					// Location values are persisted only on this confirm path, so Cancel leaves
					// MySpf as it was.
					MySpf.saveLongitude(longitude);
					MySpf.saveLatitude(latitude);
					MySpf.saveRotating(rotating);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("tpInfos", tempSat.getTpList());
					bundle.putSerializable("satellites", satellites);						
					bundle.putBoolean("isSucceed", true);
					bundle.putString("className", SatelliteAdd.class.getCanonicalName());
					intent.putExtras(bundle);
					onRecall(intent);
				}
			});
			builder.setLeftButton(R.string.dialog_cancel,new TtDialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("tpInfos", tempSat.getTpList());
					bundle.putSerializable("satellites", satellites);						
					bundle.putBoolean("isSucceed", false);
					bundle.putString("className", SatelliteAdd.class.getCanonicalName());
					intent.putExtras(bundle);
					onRecall(intent);
				}
			});
			builder.create().show();
		}
	}
	// In edit mode, every local entry with mSatellite's id keeps the old name, gets the renamed
	// flag and receives the edited name, angle, LNB, power, tone and DiSEqC values. Its
	// transponder list is not copied. In add mode, the new satellite is flagged as added and
	// appended to the end of the list.
	private synchronized void saveAlterSatellite(Satellite tempSat){
		if(!isAddSta){
			String oldNames = mSatellite.getName();
			int id = mSatellite.getId();
			for(int i=0;i<satellites.size();i++){
				if(satellites.get(i).getId()==id){
					satellites.get(i).setOldname(oldNames);
					satellites.get(i).setAlterName(true);
					satellites.get(i).setAngle(tempSat.getAngle());
					satellites.get(i).setName(tempSat.getName());
					satellites.get(i).setLnb1(tempSat.getLnb1());
					satellites.get(i).setLnb2(tempSat.getLnb2());
					satellites.get(i).setLnbPower(tempSat.getLnbPower());
					satellites.get(i).setKHz(tempSat.getKHz());
					satellites.get(i).setDiSeqc(tempSat.getDiSeqc());
				}
			}
			mSatellite.updateTpList();
		}else{//add  satellite
			tempSat.setAdd(true);
			satellites.add(tempSat);
		}
		
	}
	// Updates every SatelliteList entry with mSatellite's id in place and collects them. It then
	// passes those entries to updataSatInfoByName and tempSat's refreshed transponders to
	// updataFreqById. It reads mSatellite's name and id, so mSatellite must be non-null here.
	private void saveAlterMaual(Satellite tempSat){
		String oldNames = mSatellite.getName();
		int id = mSatellite.getId();
		ArrayList<Satellite> tempSats = new ArrayList<Satellite>();
		for(int i=0;i<SatelliteList.size();i++){
			Satellite sat = SatelliteList.get(i);
			if(sat.getId()==id){
				sat.setOldname(oldNames);
				sat.setAngle(tempSat.getAngle());
				sat.setName(tempSat.getName());
				sat.setLnb1(tempSat.getLnb1());
				sat.setLnb2(tempSat.getLnb2());
				sat.setLnbPower(tempSat.getLnbPower());
				sat.setKHz(tempSat.getKHz());
				sat.setDiSeqc(tempSat.getDiSeqc());
				SatelliteList.set(i, sat);
				tempSats.add(sat);
			}
		}
		ArrayList<TpInfo> tempTps = new ArrayList<TpInfo>();
		tempSat.updateTpList();
		tempTps.addAll(tempSat.getTpList());
		getSatelliteDB().updataSatInfoByName(tempSats);
		getSatelliteDB().updataFreqById(tempTps);
	}
	// Opens the motor adjustment screen only when the rebuilt satellite has at least one
	// transponder, passing the transponders, tuner id and satellite. The screen object is created
	// once and reused, and its result comes back through CallBack.
	private void showSatEditAdjust(){
		Satellite satellite = getTempSatellite();
		if(satellite!=null&&satellite.getTpList().size()>=1){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("tpInfos", satellite.getTpList());
			bundle.putInt("tunerId", nTunerId);
			bundle.putString("class", "Antenna");
			bundle.putParcelable("satellite", satellite);
			intent.putExtras(bundle);
			if(sAdjust==null){
				sAdjust = new SatelliteEditUsals(context);
			}
			sAdjust.startRun(intent,this);
		}
	}
	// Seeds the USALS dialog with the working location values. returnData overwrites only those
	// working copies, so nothing reaches MySpf until saveOrNot's confirm path.
	private void showUsalsDialog(){
		LogUtils.d("longitude :"+longitude+"latitude :"+latitude+"rotating :"+rotating);
		UsalsDialog.Builder builder = new UsalsDialog.Builder(context);
		builder.setTitle(R.string.usals_edit_title);//设置Title
		builder.setLeftBut(R.string.dialog_cancel);//取消键
		builder.setRightBut(R.string.dialog_ok);//确定键
		builder.setLongitude(longitude);//经度值
		builder.setLatitude(latitude);//纬度值
		builder.setRotating(rotating);//天线方向值
		builder.setOnKeyButton(new UsalsDialog.OnKeyListener() {//点击事件监听
			@Override
			public boolean onKey(DialogInterface dialog, View v, int keyCode,
					KeyEvent event) {
				// Both buttons close the dialog only for the KEY_OK scan code, and returning true
				// consumes every key the dialog reports.
				switch (v.getId()) {
				case R.id.usalsDialogLiftButton:
					if(event.getScanCode()==CommonKey.KEY_OK)dialog.cancel();
					break;
				case R.id.usalsDialogRigthButton:
					if(event.getScanCode()==CommonKey.KEY_OK)dialog.cancel();
					break;
				}
				return true;
			}
			/**
			 * 返回数据
			 * longitude  :经度值
			 * latitude  ： 纬度值
			 * rot  ： 天线方向值
			 */
			@Override
			public void returnData(int longitude, int latitude, double rot) {
				LogUtils.d( "USALS :longitude:"+longitude+"  latitude :"+latitude+"rotating :"+rot);
				SatelliteAdd.this.longitude = longitude;
				SatelliteAdd.this.latitude=latitude;
				SatelliteAdd.this.rotating=rot;
			}
		}).create().show();
	}
	// Binds the widgets and registers this view as key listener on each one. The LNB adapter is
	// built only once, even if this runs again.
	@Override
	public void initModule(View view) {
		satTitle=(TextView)view.findViewById(R.id.sat_add_title);
		nameEdit = (EditText)view.findViewById(R.id.sat_add_name);
		angleEdit = (AutoCompleteTextView)view.findViewById(R.id.sat_add_angle);
		lnbEdit=(DropEditText)view.findViewById(R.id.sat_add_lnb);
		// TYPE_NULL keeps the input method from editing the LNB field; its text comes only from
		// keyNumber, keyRecall and the dropdown.
		lnbEdit.setInputType(InputType.TYPE_NULL);
		powerBut = (Button)view.findViewById(R.id.sat_add_power);
		kHzBut=(Button)view.findViewById(R.id.sat_add_22Hz);
		diseqc10But=(Button)view.findViewById(R.id.addSatelliteDiseqc10);
		diseqc11But=(Button)view.findViewById(R.id.addSatelliteDiseqc11);
		motorBut=(Button)view.findViewById(R.id.addSatelliteDiseqcMotor);
		nameEdit.setOnKeyListener(this);
		angleEdit.setOnKeyListener(this);
		lnbEdit.setOnKeyListener(this);
		powerBut.setOnKeyListener(this);
		kHzBut.setOnKeyListener(this);
		diseqc10But.setOnKeyListener(this);
		diseqc11But.setOnKeyListener(this);
		motorBut.setOnKeyListener(this);
		if(lnbAdapter==null){
			lnbAdapter =new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, lnbArrs);
		}
	}

	@Override
	public void startRun(Intent intent, RecordIntent inter) {
		super.startRun(intent, inter);
	}
	// Reads the add flag, manual flag, tuner id, satellite and list from the bundle; the list is
	// cleared first so repeated runs do not pile up entries. The option lists are then rebuilt in
	// a fixed order, because list positions double as stored codes: four power entries, four tone
	// entries, off plus 1 to 4 for DiSEqC 1.0, off plus 1 to 16 for DiSEqC 1.1, and four motor
	// modes.
	@Override
	public void stratThread(Intent intent) {
		if(intent != null){
			Bundle bundle = intent.getExtras();
			isAddSta = bundle.getBoolean("isAdd",false);
			isMaual = bundle.getBoolean("isMaual",false);
			nTunerId = bundle.getInt("tunerId");
			mSatellite = bundle.getParcelable("satellite");
			satellites.clear();
			satellites.addAll((ArrayList<Satellite>)bundle.getSerializable("satellites"));
		}
		LogUtils.d("add卫星 isAddSta ："+isAddSta+" isMaual : "+isMaual +" nTunerId : "+nTunerId);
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
		for (int i = 1; i < 5; i++) {
			diseqc10s.add(i+"");
		}
		diseqc11s.clear();
		diseqc11s.add(context.getString(R.string.delay_off));
		for (int i = 1; i < 17; i++) {
			diseqc11s.add(i+"");
		}
		motors.clear();
		motors.add(context.getString(R.string.delay_off));
		motors.add(context.getString(R.string.satellite_diSeqc12_select));
		motors.add(context.getString(R.string.satellite_diseqc13_select));
		motors.add(context.getString(R.string.satellite_diseqc20_select));
	}
	
	// Must run after stratThread, because upSatelliteInfoView indexes the option lists that
	// stratThread fills.
	@Override
	public void stratHandle(Intent intent,View view) {
		Globals.setHandler(mHandler);
		Globals.setUiType(STOP_VIEW);
		angleEdit.addTextChangedListener(angleTextWatcher);
		angleEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// A tapped suggestion clears the flag so the next key acts normally, while a
            	// suggestion highlighted by keys sets it so the next navigation key only consumes.
            	isAngleClick = false;
            	LogUtils.d("角度选择 ：onItemClick"+position);
            }
        });
		angleEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
            	isAngleClick = true;
            	LogUtils.d("角度选择 ：setOnItemSelectedListener"+position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            	
            }
        });
		upSatelliteInfoView(mSatellite);
		lnbEdit.setAdapter(lnbAdapter);	
		nameEdit.setSelection(nameEdit.getEditableText().length());
		nameEdit.requestFocus();
	}


	// On each change, cuts the text at the first E or W past position 0, or at a dot when neither
	// letter is present, and offers two suggestions. 13.0E gives 13.0E and 13.0W. 19.2 gives 19E
	// and 19W. 19 has nothing to cut and gives 19.E and 19.W. Empty text leaves the old
	// suggestions in place.
	private final TextWatcher angleTextWatcher = new TextWatcher() {
        
        @Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
        	boolean isEW = false;
            String str = s.toString().trim();
        	if(!str.isEmpty()){
        		for(int i=0;i<str.length();i++){
        			if(str.substring(i,i+1).equals("E") && i>0){
        				str = str.substring(0, i).trim();
           			 	// Pushing i past the shortened string's end stops the loop after the first
           			 	// cut.
           			 	i=str.length()+1;
           			 	isEW=true;
        			}else if(str.substring(i,i+1).equals("W") && i>0){
        				str = str.substring(0, i).trim();
           			 	i=str.length()+1;
        				isEW=true;
        			}else if(str.substring(i,i+1).equals(".") && i>0 && !str.contains("E") && !str.contains("W")){
        				str = str.substring(0, i).trim();
           			 	i=str.length()+1;
        				isEW=true;
        			}
        		}
        	}else{
        		return;
        	}
        	String[] tempAngle;
        	if(isEW){
        		tempAngle = new String[2];
        		tempAngle[0] = str+"E";
         		tempAngle[1] = str+"W";
        	}else{
        		tempAngle = new String[2];
        		tempAngle[0] = str+".E";
         		tempAngle[1] = str+".W";
        	}
        	// Fresh suggestions mark the popup as active for the navigation keys.
        	isAngleClick=true;
            adapter = new ArrayAdapter<String>(context,android.R.layout.simple_dropdown_item_1line, tempAngle);
            angleEdit.setAdapter(adapter);
        }
        
        @Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	LogUtils.d("角度选择 ：beforeTextChanged");
        }
        
        @Override
		public void afterTextChanged(Editable s) {
        	LogUtils.d("角度选择 ：afterTextChanged");
        }
	};



	// Typing is handled only in the LNB field; elsewhere it returns false so the key is handled
	// elsewhere. A slash is added once the first part is complete, at five digits when it starts
	// with 1 and four digits otherwise. 1060 plus 0 becomes 10600/, and 975 plus 0 becomes 9750/.
	@Override
	public boolean keyNumber(int num,KeyEvent event) {
		boolean isOne = true;
		if(lnbEdit.isFocused()){
			if(isLnbEdit){//如果isLnbEdit==true,则直接替换
				isLnbEdit=false;
				lnbEdit.setText(new StringBuilder().append(num).toString());
			}else{
				String nums=lnbEdit.getText().toString().trim();
				nums+=num;	
				if(nums.substring(0,1).equals("1") && nums.length()==5){
					nums+="/";
				}else if(!nums.substring(0,1).equals("1") && nums.length()==4){
					nums+="/";
				}
				lnbEdit.setText(nums);
			}
		}else{
			isOne=false;
		}
		return isOne;
	}
	// In the LNB field this deletes the last character, and an empty field stays empty; elsewhere
	// the parent class handles it.
	@Override
	public boolean keyRecall(KeyEvent event) {
		boolean isOne = true;
		if(lnbEdit.isFocused()){
			String nums=lnbEdit.getText().toString().trim();
			if(nums.length()-1>=0){
				nums=nums.substring(0,nums.length()-1);
			}
			lnbEdit.setText(nums);
		}else{
			isOne=super.keyRecall(event);
		}
		return isOne;
	}
	@Override
	public boolean keyMenu(KeyEvent event) {
		return false;
	}
	// Always consumes Exit; while a suggestion is active, the first Exit only clears it, and a
	// later Exit leads to saveOrNot.
	@Override
	public boolean keyExit(KeyEvent event) {
		if(angleEdit.isFocused() && isAngleClick){//预防跳界面
			isAngleClick = false;
		}else{
			saveOrNot();
		}
		return true;
	}
	// OK opens the LNB dropdown and consumes the key. On the motor button, position 2 opens the
	// USALS dialog, positions 1 and 3 open the adjustment screen, and off does nothing. Only the
	// LNB case returns true.
	@Override
	public boolean keyOk(KeyEvent event) {
		boolean isOne=false;
		if(lnbEdit.isFocused()){
			lnbEdit.showListView(null);
			isOne=true;
		}else if(angleEdit.isFocused() && isAngleClick){//预防跳界面
			isAngleClick = false;
		}else if(motorBut.isFocused()){
			if(motorItem==2){
				showUsalsDialog();
			}else if(motorItem!=0){
				showSatEditAdjust();		
			}
		}
		return isOne;
	}
	// Moves focus backward around the ring; keyDown walks the same ring forward: name, angle, LNB,
	// power, tone, DiSEqC 1.0, DiSEqC 1.1, motor, then back to name. Entering the LNB field sets
	// isLnbEdit. An active angle suggestion returns false so the popup keeps the key.
	@Override
	public boolean keyUp(KeyEvent event) {
		boolean isOne = true;
		if(nameEdit.isFocused()){
			motorBut.requestFocus();
		}else if(angleEdit.isFocused()){
			if(isAngleClick){
				isAngleClick = false;//预防跳界面
				return false;
			}
			nameEdit.requestFocus();
			nameEdit.setSelection(nameEdit.getEditableText().length());//重新设置EditText光标到最后一个位置
		}else if(lnbEdit.isFocused()){
			angleEdit.requestFocus();
			angleEdit.setSelection(angleEdit.getEditableText().length());//重新设置EditText光标到最后一个位置
			isAngleClick = false;
		}else if(powerBut.isFocused()){
			isLnbEdit=true;
			lnbEdit.requestFocus();
			lnbEdit.setSelection(lnbEdit.getEditableText().length());//重新设置EditText光标到最后一个位置
		}else if(kHzBut.isFocused()){
			powerBut.requestFocus();
		}else if(diseqc10But.isFocused()){
			kHzBut.requestFocus();
		}else if(diseqc11But.isFocused()){
			diseqc10But.requestFocus();
		}else if(motorBut.isFocused()){
			diseqc11But.requestFocus();
		}else{
			isOne = false;
		}
		return isOne;
	}
	@Override
	public boolean keyDown(KeyEvent event) {
		boolean isOne = true;
		if(nameEdit.isFocused()){
			angleEdit.requestFocus();
			angleEdit.setSelection(angleEdit.getEditableText().length());//重新设置EditText光标到最后一个位置
			isAngleClick = false;
		}else if(angleEdit.isFocused()){
			if(isAngleClick){
				isAngleClick = false;//预防跳界面
				return false;
			}
			isLnbEdit=true;
			lnbEdit.requestFocus();
			lnbEdit.setSelection(lnbEdit.getEditableText().length());//重新设置EditText光标到最后一个位置
		}else if(lnbEdit.isFocused()){
			powerBut.requestFocus();
		}else if(powerBut.isFocused()){
			kHzBut.requestFocus();
		}else if(kHzBut.isFocused()){
			diseqc10But.requestFocus();
		}else if(diseqc10But.isFocused()){
			diseqc11But.requestFocus();
		}else if(diseqc11But.isFocused()){
			motorBut.requestFocus();
		}else if(motorBut.isFocused()){
			nameEdit.requestFocus();
			nameEdit.setSelection(nameEdit.getEditableText().length());//重新设置EditText光标到最后一个位置
		}else{
			isOne = false;
		}
		return isOne;
	}
	// Steps the focused option one position back, wrapping to the last entry; power at position 0
	// goes to 3. keyRight steps forward and wraps to 0.
	@Override
	public boolean keyLeft(KeyEvent event) {
		boolean isOne = true;
		if(powerBut.isFocused()){
			mPowerItem--;
			if(mPowerItem<0){
				mPowerItem=powers.size()-1;
			}
			powerBut.setText(powers.get(mPowerItem));
		}else if(kHzBut.isFocused()){
			kHzsItem--;
			if(kHzsItem<0){
				kHzsItem=kHzs.size()-1;
			}
			kHzBut.setText(kHzs.get(kHzsItem));
		}else if(diseqc10But.isFocused()){
			diSeqc10Item--;
			if(diSeqc10Item<0){
				diSeqc10Item=diseqc10s.size()-1;
			}
			diseqc10But.setText(diseqc10s.get(diSeqc10Item));
		}else if(diseqc11But.isFocused()){
			diSeqc11Item--;
			if(diSeqc11Item<0){
				diSeqc11Item=diseqc11s.size()-1;
			}
			diseqc11But.setText(diseqc11s.get(diSeqc11Item));
		}else if(motorBut.isFocused()){
			motorItem--;
			if(motorItem<0){
				motorItem=motors.size()-1;
			}
			motorBut.setText(motors.get(motorItem));
		}else{
			isOne = false;
		}
		return isOne;
	}
	@Override
	public boolean keyRight(KeyEvent event) {
		boolean isOne = true;
		if(powerBut.isFocused()){
			mPowerItem++;
			if(mPowerItem>=powers.size()){
				mPowerItem=0;
			}
			powerBut.setText(powers.get(mPowerItem));
		}else if(kHzBut.isFocused()){
			kHzsItem++;
			if(kHzsItem>=kHzs.size()){
				kHzsItem=0;
			}
			kHzBut.setText(kHzs.get(kHzsItem));
		}else if(diseqc10But.isFocused()){
			diSeqc10Item++;
			if(diSeqc10Item>=diseqc10s.size()){
				diSeqc10Item=0;
			}
			diseqc10But.setText(diseqc10s.get(diSeqc10Item));
		}else if(diseqc11But.isFocused()){
			diSeqc11Item++;
			if(diSeqc11Item>=diseqc11s.size()){
				diSeqc11Item=0;
			}
			diseqc11But.setText(diseqc11s.get(diSeqc11Item));
		}else if(motorBut.isFocused()){
			motorItem++;
			if(motorItem>=motors.size()){
				motorItem=0;
			}
			motorBut.setText(motors.get(motorItem));
		}else{
			isOne = false;
		}
		return isOne;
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

	@Override
	public void finishThread() {
		
	}

	@Override
	public void finishHandle() {

	}
	// Takes the motor position chosen on the adjustment screen into motorData, then puts focus
	// back on the motor button that opened it.
	@Override
	public void CallBack(Intent intent) {
		LogUtils.d("CallbackView()");
		if(intent!=null){
			motorData = intent.getExtras().getInt("diseqcData");
		}
		motorBut.requestFocus();
	}

}
