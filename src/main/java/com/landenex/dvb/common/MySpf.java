/*
 * Persists receiver settings as typed key/value pairs in one private SharedPreferences file, with
 * a static save/get pair per setting; each save opens a fresh editor and commits synchronously,
 * and each getter supplies its own default when the key is absent. Every preferences access goes
 * through getSPf, which creates the preferences object once and keeps the latest Context in a
 * static field. The longitude, latitude and rotation methods take no Context and depend on that
 * stored state. The SKS value is read from and written to the dvbcore XML file through DvbcoreXml
 * instead of preferences.
 */
package com.landenex.dvb.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.landenex.dvb.entity.DvbcoreUtil;
import com.landenex.dvb.xml.DvbcoreXml;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**SharedPreferences存储数据的工具类，封装内部使用*/
public final class MySpf {
	/**
	 * Created on the first getSPf call and reused afterward, so the Context passed to later calls
	 * never selects a different file.
	 */
	private static SharedPreferences spf;
	/**
	 * Shared by all save methods; each one replaces it with a new editor before writing, so no
	 * pending edit carries over between calls.
	 */
	private static SharedPreferences.Editor editor;
	/**
	 * Overwritten by every getSPf call; the Context-free locality methods read it, so a
	 * Context-taking call or setContext must run before them.
	 */
	private static Context context;
	
	public static void setContext(Context context) {
		MySpf.context = context;
	}
	
	/**
	 * Stores the Context first, then builds the preferences only while spf is null; if spf is null
	 * and the given Context is null too, getSharedPreferences is called on null and throws.
	 */
	private static SharedPreferences getSPf(Context context){
		setContext(context);
		if (spf == null) {
			spf = context.getSharedPreferences("tiartop_spf",
					Context.MODE_PRIVATE);
		}
		return spf;
	}
	
	/** 清除所有数据*/
	public static void clearData(Context context){
		spf = getSPf(context);
		editor = spf.edit();
		// Drops every key, so afterward each getter returns its default, e.g. getVolum gives 80
		// and getPassWord gives "0000".
		editor.clear();
		editor.commit();
	}
	
	/**
	 * The Boolean is auto-unboxed by putBoolean, so passing null throws NullPointerException.
	 */
	public static void saveMyCam(Boolean mycam,Context context){  /**保存myCam值 */
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putBoolean("MY_CAM", mycam); 
		editor.commit();
	}
	
	public static boolean getMyCam(Context context){  /**读取myCam值 */
		spf = getSPf(context);	    
		return spf.getBoolean("MY_CAM",false);
	}
	public static void saveMyCamExpire(String expire,Context context){ 
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putString("MY_CAM_EXPIRE", expire); 
		editor.commit();
	}
	
	/**
	 * Until an expiry is saved this returns the text "Please open it!" rather than an empty
	 * string, so an empty check cannot detect the unsaved case.
	 */
	public static String getMyCamExpire(Context context){ 
		spf = getSPf(context);	    
		return spf.getString("MY_CAM_EXPIRE","Please open it!");
	}
	
	public static void saveSatelliteId(int set,Context context){  //保存 卫星id
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("SATELLITE_ID", set); 
		editor.commit();
	}
	
	/**
	 * This and the other integer tuning getters below return 0 when unset, so an unsaved value
	 * cannot be told apart from a saved 0.
	 */
	public static int getSatelliteId(Context context){   
		spf = getSPf(context);
		return spf.getInt("SATELLITE_ID",0); 
	}
	
	public static void saveLnb1(int set,Context context){  //保存lnb1
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("SATELLITE_LNB1", set); 
		editor.commit();
	}
	
	public static int getLnb1(Context context){   
		spf = getSPf(context);
		return spf.getInt("SATELLITE_LNB1",0); 
	}
	
	public static void saveLnb2(int set,Context context){  //保存lnb2
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("SATELLITE_LNB2", set); 
		editor.commit();
	}
	
	public static int getLnb2(Context context){   
		spf = getSPf(context);
		return spf.getInt("SATELLITE_LNB2",0); 
	}
	
	public static void saveLnbPower(int set,Context context){  //保存 LNP power
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("SATELLITE_LNBPOWER", set); 
		editor.commit();
	}
	
	public static int getLnbPower(Context context){   
		spf = getSPf(context);
		return spf.getInt("SATELLITE_LNBPOWER",0); 
	}
	
	public static void saveKhz(int set,Context context){  //保存 khz
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("SATELLITE_KHZ", set); 
		editor.commit();
	}
	
	public static int getKhz(Context context){   
		spf = getSPf(context);
		return spf.getInt("SATELLITE_KHZ",0); 
	}
	
	public static void saveDiseqc(int set,Context context){  //保存 Diseqc
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("SATELLITE_DISEQC", set); 
		editor.commit();
	}
	
	public static int getDiseqc(Context context){   
		spf = getSPf(context);
		return spf.getInt("SATELLITE_DISEQC",0); 
	}
	
	public static void saveFreq(int set,Context context){  //保存 频率
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("SATELLITE_FREQ", set); 
		editor.commit();
	}
	
	public static int getFreq(Context context){   
		spf = getSPf(context);
		return spf.getInt("SATELLITE_FREQ",0); 
	}
	
	/**
	 * Writes SATELLIE_LIST_INDEX, a key separate from SATELLIE_LIST_INDEX_UI used by
	 * saveSatListItem, so the two indexes are stored and read independently.
	 */
	public static void saveSatellieItem(int set,Context context){  //保存 卫星名称item
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("SATELLIE_LIST_INDEX", set); 
		editor.commit();
	}
	
	public static int getSatellieItem(Context context){   
		spf = getSPf(context);
		return spf.getInt("SATELLIE_LIST_INDEX",0); 
	}
	
	public static void saveSatListItem(int set,Context context){  //保存 卫星名称item
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("SATELLIE_LIST_INDEX_UI", set); 
		editor.commit();
	}
	
	public static int getSatListItem(Context context){   
		spf = getSPf(context);
		return spf.getInt("SATELLIE_LIST_INDEX_UI",0); 
	}
	
	public static void saveSymbol(int symbol,Context context){  //保存symbol
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("SATELLITE_SYMBOL", symbol); 
		editor.commit();
	}
	
	public static int getSymbol(Context context){   
		spf = getSPf(context);
		return spf.getInt("SATELLITE_SYMBOL",0); 
	}
	public static void savePolar(String polar,Context context){ 
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putString("SATELLITE_POLAR", polar); 
		editor.commit();
	}
	
	/**
	 * Returns "H" when no polarity has been saved.
	 */
	public static String getPolar(Context context){ 
		spf = getSPf(context);	    
		return spf.getString("SATELLITE_POLAR","H");
	}
	
	/**
	 * The key is the prefix plus the decimal after value, so after = 2 is stored under
	 * BEFORE_POSOTION2; getBeforeItem must pass the same number to read it back, and a number
	 * never saved yields 0.
	 */
	public static void saveBeforeItem(int after,int before,Context context){  //保存切换前dvb-t的选项item
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("BEFORE_POSOTION" + after, before); 
		editor.commit();
	}
	
	public static int getBeforeItem(int q,Context context){   
		spf = getSPf(context);
		return spf.getInt("BEFORE_POSOTION" + q,0); 
	}
	
	public static void saveVolum(int v,Context context){  //保存当前音频值
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("current_volum", v); 
		editor.commit();
	}
	
	/**
	 * Returns 80 when no volume has been saved, not 0.
	 */
	public static int getVolum(Context context){   
		spf = getSPf(context);
		return spf.getInt("current_volum",80); 
	}
	
	public static void saveOrderType(int v,Context context){    //保存order类型
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("system_order_type", v); 
		editor.commit();
	}
	
	public static int getOrderType(Context context){   
		spf = getSPf(context);
		return spf.getInt("system_order_type",0); 
	}
	
	public static void saveTimeOut(int v,Context context){  //菜单界面超时
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("TIME_OUT", v); 
		editor.commit();
	}
	
	public static int getTimeOut(Context context){   
		spf = getSPf(context);
		return spf.getInt("TIME_OUT",7); 
	}
	/**
	 * Reads the same TIME_OUT key as getTimeOut and adds one, so the default gives 8 and a saved
	 * timeout of 10 gives 11.
	 */
	public static int getCountDown(Context context){   
		spf = getSPf(context);
		return spf.getInt("TIME_OUT",7) + 1; 
	}
	
	public static void saveCaSetting(int v,Context context){  //保存ca类型
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("CA_SETTING", v); 
		editor.commit();
	}
	
	public static int getCaSetting(Context context){   
		spf = getSPf(context);
		return spf.getInt("CA_SETTING",0); 
	}
	
	/**
	 * Writes into the dvbcore XML file, not into preferences, and the context is not used. While
	 * the sks entry is empty, it is created with sks; otherwise it is updated to sks.
	 * Parser, IO and transform exceptions are printed and then dropped, so the caller cannot tell
	 * that the write failed.
	 */
	public static void saveSKS(int sks,Context context){  //保存skskey
		DvbcoreUtil tempUtil = DvbcoreXml.paresDvb();
		// An empty string marks a missing entry, which addNode creates; addNode throws no checked
		// exceptions, so only the update path needs the catch blocks.
		if ("".equals(tempUtil.getSksString())){
			DvbcoreXml.addNode("sks", String.valueOf(sks));
		}else{
			try {
				DvbcoreXml.upDvbcore("sks", String.valueOf(sks));
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Reads the XML on every call rather than preferences; an empty sks entry yields 0, otherwise
	 * the text is parsed, so a non-numeric entry throws NumberFormatException to the caller.
	 */
	public static int getSKS(Context context){   
		DvbcoreUtil tempUtil = DvbcoreXml.paresDvb();
		int skskey = 0;
		if ("".equals(tempUtil.getSksString())){
			skskey = 0;
		}else{
			skskey = Integer.parseInt(tempUtil.getSksString());
		}
		return skskey; 
	}
	
	public static void saveSwitcDelay(int v,Context context){  //保存切换延时时间
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("system_switch_delay", v); 
		editor.commit();
	}
	
	public static int getSwitcDelay(Context context){   
		spf = getSPf(context);
		return spf.getInt("system_switch_delay",0); 
	}
	
	public static void saveTsDelay(int v,Context context){  //保存节目切换延时
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("system_ts_delay", v); 
		editor.commit();
	}
	
	public static int getTsDelay(Context context){   
		spf = getSPf(context);
		return spf.getInt("system_ts_delay",0); 
	}
	
	public static void saveChannelsItem(int v,Context context){  //保存频道item
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("CHANNELS_ITEM", v); 
		editor.commit();
	}
	
	public static int getChannelsItem(Context context){   
		spf = getSPf(context);
		return spf.getInt("CHANNELS_ITEM",0); 
	}
	
	public static void saveFilterModeDVBT(String mode,Context context){  //保存自动扫描模式
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putString("FILTER_DVB_T", mode); 
		editor.commit();
	}
	
	/**
	 * Defaults differ by field: this returns "8" when unset, while the DVB-T frequency and the
	 * DVB-C filter and frequency getters return "0" and the DVB-C symbol getter returns an empty
	 * string.
	 */
	public static String getFilterModeDVBT(Context context){   
		spf = getSPf(context);	    
		return spf.getString("FILTER_DVB_T","8");
	}
	
	public static void saveFreqDVBT(String freq,Context context){  //保存切换前dvb-t的频率
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putString("FREQ_DVB_T", freq); 
		editor.commit();
	}
	
	public static String getFreqDVBT(Context context){   
		spf = getSPf(context);	    
		return spf.getString("FREQ_DVB_T","0");
	}
	
	public static void saveFilterModeDVBC(String freq,Context context){  /** 保存切换前dvb-c的扫描模式*/	
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putString("FILTER_DVB_C", freq); 
		editor.commit();
	}
	
	public static String getFilterModeDVBC(Context context){   
		spf = getSPf(context);	    
		return spf.getString("FILTER_DVB_C","0");
	}
	
	public static void saveSymbolDVBC(String freq,Context context){  /** 保存切换前dvb-c的symbol*/		
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putString("SYMBOL_DVB_C", freq); 
		editor.commit();
	}
	
	public static String getSymbolDVBC(Context context){   
		spf = getSPf(context);	    
		return spf.getString("SYMBOL_DVB_C","");
	}
	
	public static void saveFreqDVBC(String freq,Context context){  /** 保存切换前dvb-c的频率*/
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putString("FREQ_DVB_C", freq); 
		editor.commit();
	}
	
	public static String getFreqDVBC(Context context){   
		spf = getSPf(context);	    
		return spf.getString("FREQ_DVB_C","0");
	}
	
	public static void saveNewSatName(String name,Context context){  /** 添加的卫星名称*/	
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putString("NEW_SATELLITE_NAME", name); 
		editor.commit();
	}
	
	public static String getNewSatName(Context context){   
		spf = getSPf(context);
		return spf.getString("NEW_SATELLITE_NAME",""); 
	}
	
	public static void saveSatellieteName(String name,Context context){  /** 设置卫星名称*/	
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putString("SATELLITE_NAME", name); 
		editor.commit();
	}
	
	public static String getSatellieteName(Context context){   
		spf = getSPf(context);
		// Returns "W_thor_5" when no name has been saved, so a fresh install starts with that
		// satellite name.
		return spf.getString("SATELLITE_NAME","W_thor_5"); 
	}
	
	public static void savePassWord(String passWord,Context context){  /** 密码*/
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putString("password_empty", passWord); 
		editor.commit();
	}
	
	public static String getPassWord(Context context){   
		spf = getSPf(context);	    
		// Returns "0000" until a password is saved, and clearData brings it back to that value.
		return spf.getString("password_empty","0000");
	}
	
	public static void saveMyCamString(String camType,Context context){
			spf = getSPf(context);
		    editor = spf.edit();
			editor.putString("my_cam", camType); 
			editor.commit();
	}
	
	/**
	 * Returns null, not an empty string, when no type was saved, so callers must check for null.
	 */
	public static String getMyCamString(Context context){   
			spf = getSPf(context);	    
			return spf.getString("my_cam",null);
	}
	
	public static void saveWindowRatio(String ratio,Context context){	/*画面比例*/	
			spf = getSPf(context);
		    editor = spf.edit();
			editor.putString("play_window_ratio", ratio); 
			editor.commit();
	}
	
	public static String getWindowRatio(Context context){   
			spf = getSPf(context);	    
			// Returns "4:3" when no ratio has been saved.
			return spf.getString("play_window_ratio","4:3");
	}
	
	public static void saveChannelPresetName(String mode,Context context){  /**预设节目*/
		spf = getSPf(context);
		    editor = spf.edit();
			editor.putString("CHANNEL_PRESET_NAME", mode); 
			editor.commit();
	}
	
	public static String getChannelPresetName(Context context){   
			spf = getSPf(context);	    
			return spf.getString("CHANNEL_PRESET_NAME","off");
	}
	
	public static void saveStreaming(String mode,Context context){  /**流传送*/
		spf = getSPf(context);
		editor = spf.edit();
		editor.putString("STREAMING_TYPE", mode); 
		editor.commit();
	}
	
	public static String getStreaming(Context context){   
		spf = getSPf(context);	    
		return spf.getString("STREAMING_TYPE","off");
	}
	
	public static void saveThirddelay(String mode,Context context){  /**第三延时锁*/
		spf = getSPf(context);
		editor = spf.edit();
		editor.putString("THIRD_DELAY_TYPE", mode); 
		editor.commit();
}
	
	public static String getThirddelay(Context context){   
		spf = getSPf(context);	    
		return spf.getString("THIRD_DELAY_TYPE","");
	}
	
	
	/**
	 * A set returned by SharedPreferences.getStringSet must not be modified, so build a new set
	 * holding the changes before passing it here.
	 */
	public static void savePvrs(Set<String> pvrs,Context context){  /** 保存pvr列表*/
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putStringSet("PVRS_LOCK", pvrs); 
		editor.commit();
	}
	
	@SuppressWarnings("unchecked")
	public static Set<String> getPvrs(Context context){   
		spf = getSPf(context);	    
		// Returns null until a set has been saved.
		return spf.getStringSet("PVRS_LOCK",null);
	}	
	
	public static void saveChargeItem(int item,Context context){  //保存charge item
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("CHARGE_ITEM_ITEM", item); 
		editor.commit();
	}
	
	public static int getChargeItem(Context context){   
		spf = getSPf(context);
		return spf.getInt("CHARGE_ITEM_ITEM",0); 
	}
	
	public static void saveScanModeItem(int item,Context context){  //保存扫描模式item
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("SCAN_MODE_ITEM", item); 
		editor.commit();
	}
	
	public static int getScanModeItem(Context context){   
		spf = getSPf(context);
		return spf.getInt("SCAN_MODE_ITEM",0); 
	}	
	
	public static void saveSateXml(boolean type,Context context){  //保存是否解析卫星文件
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putBoolean("SateXml_analysis", type); 
		editor.commit();
	}
	
	public static boolean getSateXml(Context context){   
		spf = getSPf(context);
		return spf.getBoolean("SateXml_analysis",false); 
	}	
	
	/**
	 * Uses the static context rather than a parameter, so it works only once spf exists or a
	 * Context-taking method or setContext has run.
	 */
	public static void saveLongitude(int Longitude){ 
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("LOCALITY_LONGITUDE", Longitude); 
		editor.commit();
	}
	
	public static int getLongitude(){   
		spf = getSPf(context);	    
		return spf.getInt("LOCALITY_LONGITUDE",0);
	}
	
	public static void saveLatitude(int Latitude){ 
		spf = getSPf(context);
	    editor = spf.edit();
		editor.putInt("LOCALITY_LATITUDE", Latitude); 
		editor.commit();
	}
	
	public static int getLatitude(){   
		spf = getSPf(context);	    
		return spf.getInt("LOCALITY_LATITUDE",0);
	}
	
	public static void saveRotating(double rotating){ 
		spf = getSPf(context);
	    editor = spf.edit();
		// Stores hundredths as an int: BigDecimal.valueOf goes through the double's decimal
		// string, movePointRight(2) scales by 100 and intValue truncates toward zero, so 12.345
		// becomes 1234 and -1.239 becomes -123; only two decimal places survive.
		editor.putInt("LOCALITY_ROTATING",BigDecimal.valueOf(rotating).movePointRight(2).intValue()); 
		editor.commit();
	}
	
	public static double getRotating(){   
		spf = getSPf(context);
		int r=spf.getInt("LOCALITY_ROTATING",0);
		// Divides the stored hundredths by 100 in double arithmetic, so 1234 reads back as 12.34
		// and an unsaved value as 0.0.
		return (double)r/100;
	}
}
