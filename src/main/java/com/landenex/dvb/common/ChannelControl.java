/*
 * Process-wide store and player for channel lists. It holds a TV list and a broadcast list, sorts
 * a given list into cable, terrestrial, satellite and HD lists, and groups satellite channels by
 * satellite id. playTV starts a channel through ProgramHttp.playChannel, records what is playing
 * in Constant.playInfos, and keeps a short history of recent items in MySpf by rotating slot
 * counters: 0 and 1 for TV, 2 and 3 for broadcast. saveChannel replaces the ChannelDB contents
 * with both lists.
 */
package com.landenex.dvb.common;

import android.content.Context;
import android.media.AudioManager;

import com.landenex.dvb.db.ChannelDB;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.http.ProgramHttp;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.view.AcitivityAssist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ChannelControl {
	/**
	 * Created on the first singleInstance call; the context from that call is the one kept.
	 */
	private static ChannelControl control ;
	/**
	 * Last value from getVolum; stays 50 until something is first played.
	 */
	private int volume = 50;
	
	/**
	 * Also searched by channel id in playTV to fill playInfos[4].
	 */
	private ArrayList<Channel> tvList = new ArrayList<Channel>();
	private ArrayList<Channel> broadList = new ArrayList<Channel>();
	private ArrayList<Channel> dvbcList = new ArrayList<Channel>();
	private ArrayList<Channel> dvbtList = new ArrayList<Channel>();
	private ArrayList<Channel> hdList = new ArrayList<Channel>();
	private ArrayList<Channel> dvbsList = new ArrayList<Channel>();
	
	private Context context;
	private boolean isDeleteSattile = false;
	private boolean isDeletePlaySattile = false;
	
	private ChannelControl (Context context){
		this.context = context;
	}
	
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static ChannelControl singleInstance( Context context ){
		if( control == null ){
			control=new ChannelControl(context);
		}
		return control;
	}
	
	private ChannelControl(){this(null);}

	/**
	 * Empties all six lists but leaves the flags and the history counters.
	 */
	public void clear(){
		tvList.clear();
		broadList.clear();
		dvbcList.clear();
		dvbtList.clear();
		hdList.clear();
		dvbsList.clear();
	}
	
	/**
	 * item is the index within a group and fz the group index. Type 0 plays from
	 * Globals.channelsList and type 1 from broadList; any other type does nothing. lock is passed
	 * through to playChannel.
	 */
	public void playTV(int item, int fz, int type, Context context, boolean lock  ){
		
		switch (type) {
		case 0: if( !Globals.channelsList.isEmpty() ){
					// An out-of-range group or item falls back to 0 instead of failing; for
					// example fz=5 with 3 groups plays group 0.
					if( fz >= Globals.channelsList.size() )
						fz = 0;
					if( !Globals.channelsList.get(fz).isEmpty()){
						if( item >= Globals.channelsList.get(fz).size() )
							item = 0;
						Channel info = Globals.channelsList.get(fz).get(item);
						// LED text is "P" plus item+1 padded to three digits: item 4 gives "P005",
						// item 41 gives "P042", item 1233 gives "P1234".
						String led = "P";
						int mun = String.valueOf(item + 1).length();
						if (mun == 1) {
							led += "00";
							led += (item + 1);
						} else if (mun == 2) {
							led += "0";
							led += (item + 1);
						} else if (mun >= 3) {
							led += (item + 1);
						}
						LogUtils.v("播放的节目详细信息 ："+info.toString());
						volume = getVolum(context);
						// Passed to playChannel as 1 when the streaming preference is "open",
						// otherwise 0.
						int isOff = 0;
						if (MySpf.getStreaming(context).equals("open"))
							isOff = 1;
						// Slots are group, item, channel id, tuner id, and index in tvList. If no
						// tvList entry has this id, slot 4 keeps its old value; with duplicate ids
						// the last match wins.
						Constant.playInfos[0] = fz;
						Constant.playInfos[1] = item;
						Constant.playInfos[2] = info.getId();
						Constant.playInfos[3] = info.getTunerId();
						for( int i = 0 ; i < tvList.size() ; i++ ){
							if( info.getId() == tvList.get(i).getId() )
								Constant.playInfos[4] = i ;
								
						}
						ProgramHttp.playChannel(info,volume,led,isOff,context,lock);
						// && binds tighter than ||, so subtitles are off when all three sub fields
						// are 0, or the language is empty, or the current view is not HOME_VIEW.
						if( info.getSubAuc() == 0 && info.getSubPage() == 0 && info.getSubPid() == 0
								|| info.getSubLang().isEmpty() || Globals.getCurrentView() != Constant.UiItem.HOME_VIEW ){
							Globals.subSwitch = false;
						}else{
							Globals.subSwitch = true;
						}
						saveChannelFav();
					}
				}
				break;
		// An out-of-range item plays nothing here, and fz is only recorded, not used to pick the
		// channel.
		case 1: if( broadList.size() > item ){
					Channel info = broadList.get(item);
					// Same padding as type 0 with prefix "A": item 0 gives "A001".
					String led = "A";
					int mun = String.valueOf(item + 1).length();
					if (mun == 1) {
						led += "00";
						led += (item + 1);
					} else if (mun == 2) {
						led += "0";
						led += (item + 1);
					} else if (mun == 3) {
						led += (item + 1);
					}
					volume = getVolum(context);
					Constant.playInfos[0] = fz;
					Constant.playInfos[1] = item;
					Constant.playInfos[2] = info.getId();
					Constant.playInfos[3] = info.getTunerId();
					int i =0;
					if( MySpf.getStreaming(context).equals("open")){
						i=1;
						}else{
							i=0;
						}
					ProgramHttp.playChannel(info,volume,led,i,context,lock);
					// Writes the item to slot toBeforeBroad unless slot 2 or 3 already holds it;
					// the counter still advances, cycling 2, 3, 2.
					if( MySpf.getBeforeItem(2,context) != Constant.playInfos[1] && MySpf.getBeforeItem(3,context) != Constant.playInfos[1] )
						MySpf.saveBeforeItem(toBeforeBroad, Constant.playInfos[1], context);
					toBeforeBroad++;
					if( toBeforeBroad >= 4 ){
						toBeforeBroad = 2 ;
					}
				}
				break;	
		default:
				break;
		}	
	}
	
	/**
	 * Stores the tvList index as the current channel, then writes it to history slot toBeforeTv
	 * unless slot 0 or 1 already holds it. The counter moves 0 to 1 to 0 even when the write is
	 * skipped.
	 */
	private void saveChannelFav(){
		MySpf.saveChannelsItem( Constant.playInfos[4], context );
		if( MySpf.getBeforeItem(0,context) != Constant.playInfos[4] && MySpf.getBeforeItem(1,context) != Constant.playInfos[4] )
			MySpf.saveBeforeItem(toBeforeTv, Constant.playInfos[4], context);
		toBeforeTv++;
		if( toBeforeTv >= 2 ){
			toBeforeTv = 0;
		}
		
	}
	
	/**
	 * Scales the system stream volume to 0 to 100 and saves it. If it differs from the previously
	 * saved value by more than 5, the saved value is returned instead: saved 40, max 15 and
	 * current 9 gives 60, and since 45 < 60 the result is 40, though 60 is what gets stored.
	 */
	public int getVolum( Context context ){
		int tempVolum = MySpf.getVolum(context);
		AudioManager mAudioManager  = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);  
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);  
        current = 100 * current / max;
        MySpf.saveVolum(current, context);
        if( tempVolum+5 < current || tempVolum-5 > current )
        	current = tempVolum;
		return current ;
	}
	
	/**
	 * Resets the demod status and signal callback only when an AcitivityAssist instance exists.
	 */
	public void stopTV(){
		LogUtils.w("Program.ChannelStop()");
		ProgramHttp.channelStop();
		if( AcitivityAssist.getInstance() != null ){
			AcitivityAssist.getInstance().setmDemodStatus();
			AcitivityAssist.getInstance().disableSignalRunningCB();
		}
	}	
	
	/**
	 * A null or empty list returns early and keeps the previously sorted lists. Otherwise each
	 * channel goes into at most one type list, and HD channels are also added to hdList. tvList is
	 * not touched.
	 */
	public void sortChannelsType( ArrayList<Channel> list ){
		if( list == null || list.size() == 0)
			return;
		dvbcList.clear();
		dvbtList.clear();
		hdList.clear();
		dvbsList.clear();
		
		for( int i = 0 ; i < list.size() ; i++ ){
			// Frequency types: 1 = cable, 2 and 4 = terrestrial, 3 = satellite
			switch (list.get(i).getFreqInfo().getType()) {
			case 1:
				dvbcList.add(list.get(i));
				break;
			case 2:
				dvbtList.add(list.get(i));
				break;
			case 4:
				dvbtList.add(list.get(i));
				break;
			case 3:
				dvbsList.add(list.get(i));
				break;
			default:
				break;
			}
			if( list.get(i).isHD() ){
			hdList.add(list.get(i));
			}
		}
	}
	
	public ArrayList<Channel> getDvbCList(){
		return dvbcList;
	}
	
	public ArrayList<Channel> getDvbTList(){
		return dvbtList;
	}
	
	public ArrayList<Channel> getHdList(){
		return hdList;
	}
	
	/**
	 * Builds a new map on each call, keyed by the satellite id as a string; the lists share
	 * Channel objects with dvbsList.
	 */
	public Map<String,ArrayList<Channel>> getSateliteMap(){
		Map<String,ArrayList<Channel>> map = new HashMap<String,ArrayList<Channel>>();
		for( int i = 0 ; i < dvbsList.size() ; i++ ){
			Channel user = dvbsList.get(i);
			String id = user.getFreqInfo().getSatellite().getId()+"";
			if( map.containsKey(id) ){
				 map.get(id).add(user);
			}else{
				ArrayList<Channel> list = new ArrayList<Channel>();
				list.add(user);
				map.put(id, list);
			}
		}
		return map;
	}
	
	/**
	 * item must be an existing index, since ArrayList.set throws otherwise.
	 */
	public void changeTvList( Channel info , int item ){
		tvList.set(item, info);
	}
	public void clearTvList(){
		tvList.clear();
	}
	public int getTvListSize(){
		return tvList.size();
	}
	public ArrayList<Channel> getTvList(){
		return tvList;
	}
	public void addTvList( Channel info ){
		if( info != null )
			tvList.add(info);
	}
	/**
	 * A null or empty list is ignored, so this cannot empty tvList; clearTvList does that.
	 */
	public void setTvList( ArrayList<Channel> list ){
		if( list != null && list.size() >= 1 ){
			tvList.clear();
			for( Channel info :list ){
				tvList.add(info);
			}
		}
	}
	
	public void changeBroadList( Channel info , int item ){
		broadList.set(item, info);
	}
	public void clearBroadList(){
		broadList.clear();
	}
	public int getBroadListSize(){
		return broadList.size();
	}
	public ArrayList<Channel> getBroadList(){
		return broadList;
	}
	public void addBroadList( Channel info ){
		if( info != null )
			broadList.add(info);
	}
	/**
	 * Same rules as setTvList, applied to broadList.
	 */
	public void setBroadList( ArrayList<Channel> list ){
		if( list != null && list.size() >= 1 ){
			broadList.clear();
			for( Channel info :list ){
				broadList.add(info);
			}
		}
	}
	
	/**
	 * Removes every stored channel, then writes tvList followed by broadList.
	 */
	public void saveChannel( Context context ){
		ChannelDB.singleInstance(context).removeAll();
		ChannelDB.singleInstance(context).addChannel(tvList);
		ChannelDB.singleInstance(context).addChannel(broadList);
	}


	public boolean isDeletePlaySattile() {
		return isDeletePlaySattile;
	}


	public void setDeletePlaySattile(boolean isDeletePlaySattile) {
		this.isDeletePlaySattile = isDeletePlaySattile;
	}


	public boolean isDeleteSattile() {
		return isDeleteSattile;
	}
	public void setDeleteSattile(boolean isDeleteSattile) {
		this.isDeleteSattile = isDeleteSattile;
	}
	
    /**
     * Next TV history slot, 0 or 1.
     */
    private int toBeforeTv = 0; 
    
    public final int getToBeforeTv()
    {
    	return toBeforeTv; 
    }
    
    public final void setToBeforeTv(int key)
    {
    	toBeforeTv = key;
    }
    
    
    /**
     * Next broadcast history slot, 2 or 3.
     */
    private int toBeforeBroad = 2; 
    
    public final int getToBeforeBroad()
    {
    	return toBeforeBroad; 
    }
    
    public final void setToBeforeBroad(int key)
    {
    	toBeforeBroad = key;
    }
    
}
