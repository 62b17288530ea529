/*
 * Stores channel records in the SQLite table TV_TABLE and rebuilds Channel and FreqInfo objects
 * from its rows. One shared ChannelDB gets its database through the SqlHelper singleton. Each
 * public method opens the database, runs its statements in one transaction, marks it successful,
 * ends it and calls closeDatabase, so no connection is held between calls. Reads split rows by
 * programType: 0 goes to the list filled by getTvList and 1 to the list filled by getBoradList,
 * with satellites for signalType 3 resolved through SatelliteList. Writes insert whole channels,
 * update columns keyed by id, or delete by id, satId or programType.
 */
package com.landenex.dvb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.FreqInfo;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChannelDB {
    /**
     * Context handed to SqlHelper.singleInstance on every database access; the constructor sets it
     * once.
     */
    private Context context = null;
    
    /**
     * Shared instance, created lazily by singleInstance.
     */
    private static ChannelDB chandb=null;
    /**
     * Returns the shared instance and creates it on first use. Only the Context from that first
     * call is stored; contexts passed on later calls are ignored.
     */
    public static ChannelDB singleInstance(Context context){
        if(chandb==null)
            chandb=new ChannelDB(context);
        
        return chandb;
    }
    
    private  ChannelDB(Context context) {
        this.context = context;
    }

    /**
     * Fetches the helper on each call instead of caching it, so every open and close goes through
     * SqlHelper.singleInstance with the stored Context.
     */
    private SqlHelper getSqlHelper() {
        return SqlHelper.singleInstance(context);
    }

    /**
     * Fills the first list with programType 0 rows and the second with programType 1 rows. Either
     * list may be null; a null list is skipped and left as it is. A non-null list is cleared
     * first, so its old contents are replaced rather than appended to.
     */
    public void getAllChannel(ArrayList<Channel> pAllTVListInfo,ArrayList<Channel> pAllBoradListInfo) {
        // Both queries run inside one transaction on the same readable connection, so they are
        // read as a single unit.
        SQLiteDatabase sqlDb = getSqlHelper().openReadableDatabase();
        sqlDb.beginTransaction();
        getTvList(pAllTVListInfo, sqlDb);
        getBoradList(pAllBoradListInfo, sqlDb);
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }

    /**
     * Builds a Channel and its FreqInfo from every programType 0 row. Columns are looked up by
     * name, so their order in the table does not matter, but every name read here must exist in
     * TV_TABLE.
     */
    private void getTvList(ArrayList<Channel> pAllTVListInfo,SQLiteDatabase sqlDb) {
        if (null != pAllTVListInfo) {
            pAllTVListInfo.clear();
            String sql = "select * from  TV_TABLE   where programType=0";
            Cursor cr = sqlDb.rawQuery(sql, null);
            while (cr.moveToNext()) {
                Integer id = cr.getInt(cr.getColumnIndex("id"));
                String name = cr.getString(cr.getColumnIndex("name"));
                Integer programType = cr.getInt(cr.getColumnIndex("programType"));
                // The local names are crossed with their columns: bLocked goes into hide and
                // drives setLocked below, while bHide goes into isLock and drives setHide.
                Integer hide = cr.getInt(cr.getColumnIndex("bLocked"));
                Integer valcracttype = cr.getInt(cr.getColumnIndex("nVocalTract"));
                Integer pixelType = cr.getInt(cr.getColumnIndex("bHD"));
                Integer caType = cr.getInt(cr.getColumnIndex("nCaType"));
                Integer isLock = cr.getInt(cr.getColumnIndex("bHide"));
                Integer nFavorite = cr.getInt(cr.getColumnIndex("nFavorite"));
                Integer channelItem = cr.getInt(cr.getColumnIndex("channelItem"));
                Integer programLcn = cr.getInt(cr.getColumnIndex("programLcn"));
                
                Integer serviceId = cr.getInt(cr.getColumnIndex("nServiceId"));
                Integer tunerId = cr.getInt(cr.getColumnIndex("tunerId"));
                Integer satId = cr.getInt(cr.getColumnIndex("satId"));
                Integer streamId = cr.getInt(cr.getColumnIndex("nStreamId"));
                Integer networkId = cr.getInt(cr.getColumnIndex("nNetworkId"));
                Integer pmtPid = cr.getInt(cr.getColumnIndex("nPmtPid"));
                Integer videoPid = cr.getInt(cr.getColumnIndex("nVideoPid"));
                Integer pcrPid = cr.getInt(cr.getColumnIndex("nPcrPid"));
                String url = cr.getString(cr.getColumnIndex("url"));
                
                Integer signalType = cr.getInt(cr.getColumnIndex("signalType"));
                String angle = cr.getString(cr.getColumnIndex("angle"));
                Integer lnb1 = cr.getInt(cr.getColumnIndex("lnb1"));
                Integer lnb2 = cr.getInt(cr.getColumnIndex("lnb2"));
                Integer freq = cr.getInt(cr.getColumnIndex("frequency"));
                Integer symbolRate = cr.getInt(cr.getColumnIndex("symbolRate"));
                Integer qam = cr.getInt(cr.getColumnIndex("qam"));
                Integer invert = cr.getInt(cr.getColumnIndex("invert"));
                Integer polarity = cr.getInt(cr.getColumnIndex("polari"));
                Integer bandWidth = cr.getInt(cr.getColumnIndex("bandWidth"));
                Integer tType = cr.getInt(cr.getColumnIndex("freqTType"));
                Integer plp = cr.getInt(cr.getColumnIndex("plp"));
                
                String audioLang = cr.getString(cr.getColumnIndex("audioLang"));
                Integer audioType = cr.getInt(cr.getColumnIndex("audioType"));
                Integer audioPid = cr.getInt(cr.getColumnIndex("audioPid"));
                
                
                Integer subPid=cr.getInt(cr.getColumnIndex("subPid"));
                Integer subPage=cr.getInt(cr.getColumnIndex("subPage"));
                Integer subAuc=cr.getInt(cr.getColumnIndex("subAuc"));
                String subLang=cr.getString(cr.getColumnIndex("subLang"));
                    
                String tsDelay=cr.getString(cr.getColumnIndex("tsDelay"));
                Integer switcDelay=cr.getInt(cr.getColumnIndex("switchDelay"));
                Integer isi=cr.getInt(cr.getColumnIndex("isi"));
                
                Integer ttx_pid=cr.getInt(cr.getColumnIndex("ttx_pid"));
                String ttx_type=cr.getString(cr.getColumnIndex("ttx_type"));
                String ttx_lang=cr.getString(cr.getColumnIndex("ttx_lang"));
                String ttx_page=cr.getString(cr.getColumnIndex("ttx_page"));
                String ttx_mag=cr.getString(cr.getColumnIndex("ttx_mag"));
                
                Integer videoStreamType=cr.getInt(cr.getColumnIndex("videoStreamType"));
               
                Channel info = new Channel();
                   info.setSubPid(subPid);
                   info.setSubPage(subPage);
                   info.setSubAuc(subAuc);
                   info.setSubLang(subLang);
                   
                   info.setVideoStreamType(videoStreamType);
                   
                info.setId(id);
                info.setName(name);
                info.setVocalTract(valcracttype);
                info.setType(programType);

                info.setCaType((int) caType);

                info.setFavorIte(nFavorite);
                info.setChanItem(channelItem);
                info.setServiceId(serviceId);
                info.setChanLCN(programLcn);

                info.setTunerId(tunerId);
                info.setStreamId(streamId);
                info.setNetworkId(networkId);
                info.setPmtPid(pmtPid);
                info.setVideoPid(videoPid);
                info.setPcrPid(pcrPid);
                
                info.setAudioLang(audioLang);
                info.setAudioPid(audioPid);
                info.setAudioType(audioType);

                info.setURL(url);
                info.setIsi(isi);
                
                info.setTtx_lang(ttx_lang);
                info.setTtx_mag(ttx_mag);
                info.setTtx_page(ttx_page);
                info.setTtx_pid(ttx_pid);
                info.setTtx_type(ttx_type);

                // Any nonzero bLocked counts as locked; only 0 means unlocked.
                if (hide == 0)
                    info.setLocked(false);
                else
                    info.setLocked(true);

                info.setPixelType(pixelType);

                // bHide follows the same rule: 0 leaves the channel visible and any other value
                // hides it.
                if (isLock == 0)
                    info.setHide(false);
                else
                    info.setHide(true);
                FreqInfo fre = new FreqInfo();
                fre.setType(signalType);
                // Only signalType 3 rows get a satellite. The lookup tries the stored satId first,
                // then the angle with both lnb values, then the angle alone. If all three miss,
                // the satellite stays null. Rows with other signal types never call setSatellite.
                if(signalType==3){
                    Satellite sat = SatelliteList.getByID(satId);
                    if (sat == null)
                        sat = SatelliteList.getByAngleAndLnb(angle, lnb1, lnb2);
                    if (sat == null)
                        sat = SatelliteList.getByAngle(angle);
              
                    fre.setSatellite(sat);
                }
                fre.setQam(qam);
                fre.setInvert(invert);
                fre.setBandWidth(bandWidth);
                fre.setTType(tType);
                fre.setPlp(plp);
                fre.setFreq(freq);
                fre.setSymbol(symbolRate);
                // A polarity column of 1 becomes V, and every other value, 0 included, becomes H.
                if(polarity==1)
                    fre.setPolarity("V");
                else
                    fre.setPolarity("H");
                // tsDelay and switchDelay are copied onto the FreqInfo here in the programType 0
                // path.
                fre.setTsDelay(tsDelay);
                fre.setSwitcDelay(switcDelay);
                info.setFreqInfo(fre);
                
                // Rows are appended in the order the query returns them. The query has no ORDER
                // BY, so that order is whatever SQLite yields.
                pAllTVListInfo.add(info);
            }
            cr.close();
            LogUtils.d("查询到" +pAllTVListInfo.size()+"个电视节目");
        }
    }

    /**
     * Maps programType 1 rows the same way as getTvList, except that the subtitle columns, tsDelay
     * and switchDelay are not read. Those fields keep whatever values a fresh Channel or FreqInfo
     * starts with.
     */
    private void getBoradList(ArrayList<Channel> pAllBoradListInfo, SQLiteDatabase sqlDb) {
        if (null != pAllBoradListInfo) {
            pAllBoradListInfo.clear();
            String sql = "select * from  TV_TABLE  where programType=1";
            Cursor cr = sqlDb.rawQuery(sql, null);
            while (cr.moveToNext()) {
                Integer id = cr.getInt(cr.getColumnIndex("id"));
                String name = cr.getString(cr.getColumnIndex("name"));
                Integer programType = cr.getInt(cr.getColumnIndex("programType"));
                Integer hide = cr.getInt(cr.getColumnIndex("bLocked"));
                Integer valcracttype = cr.getInt(cr.getColumnIndex("nVocalTract"));
                Integer pixelType = cr.getInt(cr.getColumnIndex("bHD"));
                Integer caType = cr.getInt(cr.getColumnIndex("nCaType"));
                Integer isLock = cr.getInt(cr.getColumnIndex("bHide"));
                Integer nFavorite = cr.getInt(cr.getColumnIndex("nFavorite"));
                Integer serviceId = cr.getInt(cr.getColumnIndex("nServiceId"));

                Integer channelItem = cr.getInt(cr.getColumnIndex("channelItem"));
                Integer programLcn = cr.getInt(cr.getColumnIndex("programLcn"));

                Integer tunerId = cr.getInt(cr.getColumnIndex("tunerId"));
                Integer satId = cr.getInt(cr.getColumnIndex("satId"));
                Integer streamId = cr.getInt(cr.getColumnIndex("nStreamId"));
                Integer networkId = cr.getInt(cr.getColumnIndex("nNetworkId"));
                Integer pmtPid = cr.getInt(cr.getColumnIndex("nPmtPid"));
                Integer videoPid = cr.getInt(cr.getColumnIndex("nVideoPid"));
                Integer pcrPid = cr.getInt(cr.getColumnIndex("nPcrPid"));
                String url = cr.getString(cr.getColumnIndex("url"));
                
                Integer signalType = cr.getInt(cr.getColumnIndex("signalType"));
                String angle = cr.getString(cr.getColumnIndex("angle"));
                Integer lnb1 = cr.getInt(cr.getColumnIndex("lnb1"));
                Integer lnb2 = cr.getInt(cr.getColumnIndex("lnb2"));
                
                Integer freq = cr.getInt(cr.getColumnIndex("frequency"));
                Integer symbolRate = cr.getInt(cr.getColumnIndex("symbolRate"));
                Integer qam = cr.getInt(cr.getColumnIndex("qam"));
                Integer invert = cr.getInt(cr.getColumnIndex("invert"));
                Integer polarity = cr.getInt(cr.getColumnIndex("polari"));
                Integer bandWidth = cr.getInt(cr.getColumnIndex("bandWidth"));
                Integer tType = cr.getInt(cr.getColumnIndex("freqTType"));
                Integer plp = cr.getInt(cr.getColumnIndex("plp"));
                
               

                String audioLang = cr.getString(cr.getColumnIndex("audioLang"));
                Integer audioType = cr.getInt(cr.getColumnIndex("audioType"));
                Integer audioPid = cr.getInt(cr.getColumnIndex("audioPid"));
                Integer isi=cr.getInt(cr.getColumnIndex("isi"));
                
                Integer ttx_pid=cr.getInt(cr.getColumnIndex("ttx_pid"));
                String ttx_type=cr.getString(cr.getColumnIndex("ttx_type"));
                String ttx_lang=cr.getString(cr.getColumnIndex("ttx_lang"));
                String ttx_page=cr.getString(cr.getColumnIndex("ttx_page"));
                String ttx_mag=cr.getString(cr.getColumnIndex("ttx_mag"));
                Integer videoStreamType=cr.getInt(cr.getColumnIndex("videoStreamType"));

                Channel info = new Channel();

                info.setId(id);
                info.setName(name);
                info.setVocalTract(valcracttype);
                info.setType(programType);
                
                info.setVideoStreamType(videoStreamType);

                info.setCaType((int) caType);
                info.setFavorIte(nFavorite);
                info.setChanItem(channelItem);
                info.setServiceId(serviceId);
                info.setChanLCN(programLcn);

                info.setTunerId(tunerId);
                info.setStreamId(streamId);
                info.setNetworkId(networkId);
                info.setPmtPid(pmtPid);
                info.setVideoPid(videoPid);
                info.setPcrPid(pcrPid);
                
                info.setAudioLang(audioLang);
                info.setAudioPid(audioPid);
                info.setAudioType(audioType);

                info.setURL(url);
                info.setIsi(isi);
                
                info.setTtx_lang(ttx_lang);
                info.setTtx_mag(ttx_mag);
                info.setTtx_page(ttx_page);
                info.setTtx_pid(ttx_pid);
                info.setTtx_type(ttx_type);

                if (hide == 0)
                    info.setLocked(false);
                else
                    info.setLocked(true);

                info.setPixelType(pixelType);

                if (isLock == 0)
                    info.setHide(false);
                else
                    info.setHide(true);
                FreqInfo fre = new FreqInfo();
                fre.setType(signalType);
                // Same satellite fallback as the programType 0 path: satId first, then angle with
                // lnb1 and lnb2, then angle alone, possibly ending null.
                if(signalType==3){
                    Satellite sat = SatelliteList.getByID(satId);
                    if (sat == null)
                        sat = SatelliteList.getByAngleAndLnb(angle, lnb1, lnb2);
                    if (sat == null)
                        sat = SatelliteList.getByAngle(angle);
              
                    fre.setSatellite(sat);
                }
                fre.setQam(qam);
                fre.setInvert(invert);
                fre.setBandWidth(bandWidth);
                fre.setTType(tType);
                fre.setPlp(plp);
                fre.setFreq(freq);
                fre.setSymbol(symbolRate);
                if(polarity==1)
                    fre.setPolarity("V");
                else
                    fre.setPolarity("H");
                info.setFreqInfo(fre); 
                pAllBoradListInfo.add(info);
            }
            cr.close();
            LogUtils.d("查询到" +pAllBoradListInfo.size()+"个广播节目");
        }
    }

    /**
     * Inserts every channel in one write transaction and writes the id assigned to each row back
     * onto its Channel object. A null or empty list returns -1 without opening the database;
     * otherwise the result is 0.
     */
    public int addChannel(ArrayList<Channel> pAllProgram) {
        if(pAllProgram==null||pAllProgram.isEmpty())
            return -1;
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        // The id column is not listed, so the database assigns it. The Object array bound below
        // must follow this column list position by position. Adding a column needs a name, a
        // placeholder and a value, all at the same index.
        String sql = "insert into  TV_TABLE " + " ( name, programType, channelItem, "
                + "bLocked, nVocalTract, bHD, nCaType, bHide, nFavorite, programLcn, nServiceId, tunerId, satId, nStreamId, nNetworkId, nPmtPid, nVideoPid, nPcrPid, url, " 
                + " signalType, angle, lnb1, lnb2, frequency, symbolRate, qam, invert, polari, bandWidth, freqTType, tsDelay, switchDelay, "
                + "audioLang, audioType, audioPid, subPid, subPage, subAuc, subLang, plp, isi, ttx_pid, ttx_lang, ttx_mag, ttx_type, ttx_page, videoStreamType)"
                +" VALUES " 
                + " ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // reads back the row id assigned to the channel just inserted
        String getId = "select last_insert_rowid() from  TV_TABLE ";
        int locked;
        int isHide;
        int fis_Valid;
        for (int i = 0; i < pAllProgram.size(); i++) {
            Channel info = pAllProgram.get(i);
            // Flags are stored as 1 or 0, which the nonzero checks in the read paths turn back
            // into the same booleans.
            if (info.isLocked())
                locked = 1;
            else
                locked = 0;
            if (info.isHide())
                isHide = 1;
            else
                isHide = 0;
            // A channel without a satellite is stored with satId 0, an empty angle and both lnb
            // values 0. The read paths consult these columns only when signalType is 3.
            FreqInfo fre = info.getFreqInfo();
            int satId=0;
            String angle="";
            int lnb1=0;int lnb2=0;
            if(fre.getSatellite()!=null){
                satId = fre.getSatellite().getId();
                angle =fre.getSatellite().getAngle();
                lnb1 =fre.getSatellite().getLnb1();
                lnb2 =fre.getSatellite().getLnb2();
            }
          
            sqlDb.execSQL(sql, new Object[] { info.getName(), info.getType(), info.getChanItem(),
                    locked, info.getVocalTract(), info.getPixelType(), info.getCaType(), isHide,info.getFavorIte(), info.getChanLCN(),
                    info.getServiceId(), info.getTunerId(), satId, info.getStreamId(), info.getNetworkId(), info.getPmtPid(), info.getVideoPid(),info.getPcrPid(), info.getURL(),
                    fre.getType(),angle,lnb1,lnb2,fre.getFreq(),fre.getSymbol(),fre.getQam(),fre.getInvert(),fre.getPolar(),fre.getBandWidth(),fre.getTType(),fre.getTsDelay(),fre.getSwitcDelay(),
                    info.getAudioLang(),info.getAudioType(),info.getAudioPid(),
                    info.getSubPid(),info.getSubPage(),info.getSubAuc(),info.getSubLang(),
                    fre.getPlp(),info.getIsi(),
                    info.getTtx_pid(),info.getTtx_lang(),info.getTtx_mag(),info.getTtx_type(),
                    info.getTtx_page(),
                    info.getVideoStreamType()});
            
          // Selecting from TV_TABLE yields one row per table row, each carrying the same
          // last_insert_rowid value, so reading the first row is enough. It has to run right after
          // its insert on the same connection, before the next insert changes that value.
          Cursor cr = sqlDb.rawQuery(getId, null);
          if (cr.moveToFirst()) {
              fis_Valid = cr.getInt(0);
              info.setId(fis_Valid);
              // Puts the same object back at its index; the Channel the caller holds already
              // carries the new id from setId.
              pAllProgram.set(i, info);
          }
          cr.close();
        }
        // All inserts of the batch commit together when endTransaction runs after this mark.
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
        return 0;
    }

    /**
     * Writes the delay string and the switch delay to the single row whose id matches the channel.
     * A null channel or a null delay returns without opening the database. If no row has that id,
     * the update changes nothing.
     */
    public void upDataOnlyTsdelay(Channel pProgram, String delay, int val) {
        if(pProgram==null||delay==null)
            return;
        
        String sql = "update  TV_TABLE  set tsDelay=? , switchDelay=? where id=?";
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        sqlDb.execSQL(sql, new Object[] { delay, val, pProgram.getId() });
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }

    /**
     * Applies one delay pair to every listed channel, with one update per id inside a single
     * transaction. A null or empty list, or a null delay, returns without opening the database.
     */
    public void upDataAllTsdelay(ArrayList<Channel> pAllProgram, String delay, int val) {
        if(pAllProgram==null||pAllProgram.isEmpty()||delay==null)
            return;
        String sql = "update  TV_TABLE  set tsDelay=? , switchDelay=? where id=?";
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        for (int i = 0; i < pAllProgram.size(); i++) {
            Channel info = pAllProgram.get(i);
            sqlDb.execSQL(sql, new Object[] { delay, val, info.getId() });
        }
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }

    /**
     * Stores only the name of each listed channel, keyed by its id; no other column is written.
     */
    public void upDataProgram(ArrayList<Channel> pAllProgram) {
        if(pAllProgram==null||pAllProgram.isEmpty())
            return;
        String sql = "update  TV_TABLE  set name=? where id=?";
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        for (int i = 0; i < pAllProgram.size(); i++) {
            Channel info = pAllProgram.get(i);
            sqlDb.execSQL(sql, new Object[] { info.getName(), info.getId() });
        }
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }
    
    /**
     * Saves the four subtitle fields of one channel by id. Channels whose type is 1 are skipped,
     * matching getBoradList, which never reads the subtitle columns.
     */
    public void upDataSubTitle(Channel pProgram) {
        if(pProgram==null||pProgram.getType()==1) 
            return;
        String sql = "update  TV_TABLE  set  subPid=?, subPage=?, subAuc=?, subLang=? where id=?";
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        sqlDb.execSQL(sql, new Object[] {pProgram.getSubPid(), pProgram.getSubPage(), pProgram.getSubAuc(), pProgram.getSubLang(),pProgram.getId()});
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }

    /**
     * Saves the audio pid, type and language of one channel by id; a null channel returns without
     * opening the database.
     */
    public void upDataAudioInfo(Channel program) {
        if(program==null)
            return;
        String sql = "update  TV_TABLE  set  audioPid=?, audioType=?, audioLang=? where id=?";
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        sqlDb.execSQL(sql, new Object[] {program.getAudioPid(), program.getAudioType(), program.getAudioLang(),program.getId()});
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }
    
    /**
     * Sets nVocalTract on the row with the given id. Neither argument is checked, so any int is
     * written as given.
     */
    public void upDataProgramVocalTract(int ProgramVocalTractId, int ProgramID) {
        String sql = "update  TV_TABLE  set nVocalTract=? where id=?";
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        sqlDb.execSQL(sql, new Object[] { ProgramVocalTractId, ProgramID });
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }

    /**
     * Writes each listed channel's locked flag to bLocked as 1 or 0, with all updates in one
     * transaction.
     */
    public void upDataProgramLock(ArrayList<Channel> temp) {
        if(temp==null||temp.isEmpty())
            return;
        
        String sql = "update  TV_TABLE  set bLocked=? where id=?";
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        for (Iterator<Channel> iter = temp.iterator(); iter.hasNext();) {
            Channel info = iter.next();
            int isLock = 0;
            if (info.isLocked() == true) {
                isLock = 1;
            }
            sqlDb.execSQL(sql, new Object[] { isLock, info.getId() });
        }
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }

    /**
     * Saves the channel's pixel type into bHD, the column both read paths pass back to
     * setPixelType.
     */
    public void upDataHD(Channel channel) {
        if(channel==null)
            return;
        String sql = "update  TV_TABLE  set bHD=? where id=?";
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        sqlDb.execSQL(sql, new Object[] { channel.getPixelType(), channel.getId() });
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }

    /**
     * Deletes the rows whose ids match the listed channels; SQLite ignores an id that has no row.
     */
    public void delectProgram(ArrayList<Channel> pLookTvlist) {
        if(pLookTvlist==null||pLookTvlist.isEmpty())
            return;
        String sql = "delete from  TV_TABLE  where id=?";
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        for (int i = 0; i < pLookTvlist.size(); i++) {
            sqlDb.execSQL(sql, new Object[] { pLookTvlist.get(i).getId() });
        }
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }
    
    /**
     * Deletes every channel stored under the id of any listed satellite. Channels saved without a
     * satellite have satId 0, so they are removed only if a listed satellite has id 0.
     */
    public void delectChannelBySatId(ArrayList<Satellite> Satlist) {
        if(Satlist==null||Satlist.isEmpty())
            return;
        String sql = "delete from  TV_TABLE  where satId=?";
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        for (int i = 0; i < Satlist.size(); i++) {
            sqlDb.execSQL(sql, new Object[] { Satlist.get(i).getId() });
        }
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }

    /**
     * Empties TV_TABLE for every program type in one statement.
     */
    public void removeAll() {
        String sql = "delete from  TV_TABLE ";
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        sqlDb.execSQL(sql);
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }

    /**
     * Deletes the rows of one program type. An argument of 0 maps to 0 and every other value maps
     * to 1. For example, type 5 deletes the programType 1 rows.
     */
    public void removeAll(int type) {
        String sql = "delete from  TV_TABLE  where programType=?";
        int temptype = 0;
        if (type == 0)
            temptype = 0;
        else
            temptype = 1;
        SQLiteDatabase sqlDb =getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        sqlDb.execSQL(sql, new Object[] { temptype });
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
    }

    /**
     * Deletes the row with the channel's id. The result is -1 only for a null channel; otherwise
     * it is 0, whether or not a row matched.
     */
    public int delectChannel(Channel channel) {
        int result = -1;
        if (null == channel) {
            return result;
        }
        String sql = "delete from  TV_TABLE  where id=?";
        SQLiteDatabase sqlDb = getSqlHelper().openWritableDatabase();
        sqlDb.beginTransaction();
        sqlDb.execSQL(sql, new Object[] {channel.getId()});
        sqlDb.setTransactionSuccessful();
        sqlDb.endTransaction();
        getSqlHelper().closeDatabase();
        result = 0;
        return result;
    }
}
