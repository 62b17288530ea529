/*
 * Manages the SQLite database that stores satellites, transponder frequencies, TV programs,
 * favourites and EPG/recording entries. onCreate builds all five tables. onUpgrade moves older
 * files forward one version at a time, or drops everything and rebuilds if it cannot reach the
 * target version. Callers get the single shared instance from singleInstance, then pair each
 * openWritableDatabase or openReadableDatabase with one closeDatabase. A lock-guarded counter lets
 * them all share one SQLiteDatabase handle, which is closed only when the last user releases it.
 */
package com.landenex.dvb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landenex.dvb.util.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public final class SqlHelper extends SQLiteOpenHelper {
	
	private static final String DBNAME = "TIARTOP_DVB_CHANNEL_DB.db";
	/**
	 * Raising this calls onUpgrade on existing files; without a matching step there, the fallback
	 * at the end wipes all tables.
	 */
	private static final int DBVERSION = 5;
	/**
	 * Because of "if not exists", onCreate leaves any table that already exists untouched.
	 */
	private static final String CREATE_TABLE = "create table if not exists ";
	
	/**
	 * The names carry surrounding spaces so they can be concatenated straight into SQL text;
	 * SQLite ignores the extra whitespace.
	 */
	public static final String STAETLLITE = " STAETLLITE_TABLE ";
	public static final String FREQ = " FREQ_TABLE ";
	public static final String TV_TABLE = " TV_TABLE ";
	public static final String FAVOR = " FAVOR_TABLE ";
	public static final String EPG_PVP = " EPG_PVP_TABLE ";
	
	/**
	 * The only instance, since the constructor is private; the open methods call through it, so
	 * singleInstance must run before them.
	 */
	private static SqlHelper sqlHelper = null;
	/**
	 * Counts callers currently holding mDatabase and also serves as the lock for open and close.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	/**
	 * Assigned when the count goes from 0 to 1 and closed when it returns to 0.
	 */
	private SQLiteDatabase mDatabase;
	
	
	private SqlHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}
	

	/**
	 * Only the first open actually opens the file; later callers get that same handle whatever
	 * mode they ask for, e.g. a readable open followed by a writable one returns the handle from
	 * getReadableDatabase.
	 */
	public SQLiteDatabase openWritableDatabase() {
	     // Holding the lock makes the increment and the open one step, so a concurrent
	     // closeDatabase cannot close the handle in between.
	     synchronized (mOpenCounter) {
	          if(mOpenCounter.incrementAndGet() == 1) {
	               // Opening new database
	               mDatabase = sqlHelper.getWritableDatabase();
	          }
	          return mDatabase;
	     }
	}
	
	public SQLiteDatabase openReadableDatabase() {
	     synchronized (mOpenCounter) {
	          if(mOpenCounter.incrementAndGet() == 1) {
	               // Opening new database
	               mDatabase = sqlHelper.getReadableDatabase();
	          }
	          return mDatabase;
	     }
	}
	
	
	/**
	 * Calls must balance the opens: after two opens, the first close only lowers the count to 1
	 * and the second close releases the file.
	 */
	public void closeDatabase() {
	     synchronized (mOpenCounter) {
	          if(mOpenCounter.decrementAndGet() == 0) {
	               mDatabase.close();

	          }
	     }
	}
	
	
	/**
	 * Class-level synchronization stops two first callers from building two helpers; on later
	 * calls the context argument is ignored.
	 */
	public static synchronized SqlHelper singleInstance(Context context) {
		if(sqlHelper == null)
			sqlHelper = new SqlHelper(context);
		return sqlHelper;
	}
	
	/**
	 * Runs for a new file and from the onUpgrade fallback, so these layouts must match what the
	 * upgrade chain produces for version 5.
	 */
	@Override
	public void onCreate(SQLiteDatabase sql) {
		//卫星
		String str = "(id integer not null primary key autoincrement , ";
		str += "name varchar(20) , angle varchar(20) , ";
		str += "lnb integer , lnb2 integer , ";
		str += "lnbpower integer , _22kHz integer , ";
		str += "diSeqc integer , isselect integer, lon integer, ";
		str += "lat integer,rot varchar(4) )";
		sql.execSQL(CREATE_TABLE + STAETLLITE + str);
		
		//频点
		String str1 = "(id integer not null primary key autoincrement , ";
		str1 += "name varchar(20) , freq integer , ";
		str1 += "symbolrate integer , polar integer , ";
		str1 += "satId integer , angle varchar(20) , ";
		str1 += "lnb integer , lnb2 integer ) ";
		sql.execSQL(CREATE_TABLE + FREQ + str1);
		
		//电视节目
		String str2 = "(id integer not null primary key autoincrement , ";
		str2 += "name varchar(20) , programType integer ,channelItem integer ,";
		str2 += "bLocked tinyint(1) , nVocalTract tinyint(1) , ";
		str2 += "bHD tinyint(1) , nCaType integer , ";
		str2 += "bHide tinyint(1) , nFavorite integer , ";
		str2 += "programLcn integer , nServiceId integer , ";
		str2 += "tunerId integer , satId integer , ";
		str2 += "nStreamId integer , nNetworkId integer , ";
		str2 += "nPmtPid integer , nVideoPid integer , ";
		str2 += "nPcrPid integer , url varchar(20) , ";
		str2 += "bLockedPW varchar(20) , signalType integer , ";
		str2 += "angle varchar(20) , lnb1 integer , ";
		str2 += "lnb2 integer , frequency integer , ";
		str2 += "symbolRate integer , qam integer , ";
		str2 += "invert integer , polari integer , ";
		str2 += "bandWidth integer , freqTType integer , ";
		str2 += "tsDelay varchar(20) , switchDelay integer , ";
		str2 += "audioLang varchar(8) , audioType integer , ";
		str2 += "audioPid integer , subPid integer , ";
		str2 += "subPage integer , subAuc integer , ";
		str2 += "subLang varchar(8) , plp integer , ";
		str2 += "isi integer , videoStreamType integer , ";
		str2 += "ttx_pid integer , ttx_type varchar(8) , ";
		str2 += "ttx_page varchar(8) , ttx_lang varchar(8) , ";
		str2 += "ttx_mag varchar(8) ) ";
		sql.execSQL(CREATE_TABLE + TV_TABLE + str2);
		
		//喜爱节目
		String str3 = "(id integer not null primary key autoincrement , ";
		str3 += "favName varchar(20) , numble integer ) ";
		sql.execSQL(CREATE_TABLE + FAVOR + str3);
		//EPG、PVP
		String str4 = "(id integer not null primary key autoincrement , ";
		str4 += "nStreamId integer , nServiceId integer , ";
		str4 += "nNetworkId integer , nEventId integer , ";
		str4 += "nTime varchar(20) , nDescible varchar(20) , ";
		str4 += "programName varchar(20) , isPvr integer , ";
		str4 += "nDuration integer , epgName varchar(20))";
		sql.execSQL(CREATE_TABLE + EPG_PVP + str4);
	}

	/**
	 * Overriding the default, which throws, lets a file with a higher version open with its tables
	 * unchanged.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase sql, int oldVersion, int newVersion) {
		// A local copy that each step advances, so a version-1 file passes through all four steps
		// in one call: 1→2→3→4→5.
		int fromVersion = oldVersion;
		// Each step fires only when fromVersion equals its start, so the steps must stay in
		// ascending order.
		if(fromVersion < newVersion && fromVersion == 1) {
			//建新列
			String str2 = "(id integer not null primary key autoincrement , ";
			str2 += "name varchar(20) , programType integer ,channelItem integer ,";
			str2 += "bLocked tinyint(1) , nVocalTract tinyint(1) , ";
			str2 += "bHD tinyint(1) , nCaType integer , ";
			str2 += "bHide tinyint(1) , nFavorite integer , ";
			str2 += "programLcn integer , nServiceId integer , ";
			str2 += "tunerId integer , satId integer , ";
			str2 += "nStreamId integer , nNetworkId integer , ";
			str2 += "nPmtPid integer , nVideoPid integer , ";
			str2 += "nPcrPid integer , url varchar(20) , ";
			str2 += "bLockedPW varchar(20) , signalType integer , ";
			str2 += "angle varchar(20) , lnb1 integer , ";
			str2 += "lnb2 integer , frequency integer , ";
			str2 += "symbolRate integer , qam integer , ";
			str2 += "invert integer , polari integer , ";
			str2 += "bandWidth integer , freqTType integer , ";
			str2 += "tsDelay varchar(20) , switchDelay integer , ";
			str2 += "audioLang varchar(8) , audioType integer , ";
			str2 += "audioPid integer , subPid integer , ";
			str2 += "subPage integer , subAuc integer , ";
			str2 += "subLang varchar(8) , plp integer , ";
			// The old table had 42 columns ending at plp. select * copies them by position and the
			// two empty strings fill isi and videoStreamType, so this column order must keep the
			// old columns first. SQLite stores those empty strings as text, not integers.
			str2 += "isi integer , videoStreamType integer) ";
			//将原表名称修改为其它名字
			sql.execSQL("alter table " + TV_TABLE +" rename to TEMP_TV_TABLE");
			//创建新的频道表
			sql.execSQL(CREATE_TABLE + TV_TABLE + str2);
			//将其它表的数据插入新表
			sql.execSQL("insert into " + TV_TABLE
					+ " select *,'','' from TEMP_TV_TABLE");
			//删除其它表，不用
			sql.execSQL("drop table TEMP_TV_TABLE");
			fromVersion = 2;
		}
		
		// The temporary name TEMP_TV_TABLE can be reused here because the previous step already
		// dropped it.
		if(fromVersion < newVersion && fromVersion == 2) {
			LogUtils.d("--解析xml中的卫星数据+更新卫星列表");
			//建新列
			String str = "(id integer not null primary key autoincrement , ";
			str += "name varchar(20) , angle varchar(20) , ";
			str += "lnb integer , lnb2 integer , ";
			str += "lnbpower integer , _22kHz integer , ";
			str += "diSeqc integer , isselect integer, lon integer, ";
			// The old satellite table had 9 columns ending at isselect; the three empty strings
			// fill lon, lat and rot.
			str += "lat integer, rot varchar(4) )";
			//将原表名称修改为其它名字
			sql.execSQL("alter table " + STAETLLITE +" rename to TEMP_TV_TABLE");
			//创建新的卫星表
			sql.execSQL(CREATE_TABLE + STAETLLITE + str);
			//将其它表的数据插入新表
			sql.execSQL("insert into " + STAETLLITE
					+ " select *,'','','' from TEMP_TV_TABLE");
			//删除其它表，不用
			sql.execSQL("drop table TEMP_TV_TABLE");
			fromVersion = 3;
		}
		
		// Same rename, create, copy and drop sequence, this time adding the five ttx_ columns.
		if(fromVersion < newVersion && fromVersion == 3) {
			//添加teletext相关字段到电视数据表里头
			String str2 = "(id integer not null primary key autoincrement , ";
			str2 += "name varchar(20) , programType integer ,channelItem integer ,";
			str2 += "bLocked tinyint(1) , nVocalTract tinyint(1) , ";
			str2 += "bHD tinyint(1) , nCaType integer , ";
			str2 += "bHide tinyint(1) , nFavorite integer , ";
			str2 += "programLcn integer , nServiceId integer , ";
			str2 += "tunerId integer , satId integer , ";
			str2 += "nStreamId integer , nNetworkId integer , ";
			str2 += "nPmtPid integer , nVideoPid integer , ";
			str2 += "nPcrPid integer , url varchar(20) , ";
			str2 += "bLockedPW varchar(20) , signalType integer , ";
			str2 += "angle varchar(20) , lnb1 integer , ";
			str2 += "lnb2 integer , frequency integer , ";
			str2 += "symbolRate integer , qam integer , ";
			str2 += "invert integer , polari integer , ";
			str2 += "bandWidth integer , freqTType integer , ";
			str2 += "tsDelay varchar(20) , switchDelay integer , ";
			str2 += "audioLang varchar(8) , audioType integer , ";
			str2 += "audioPid integer , subPid integer , ";
			str2 += "subPage integer , subAuc integer , ";
			str2 += "subLang varchar(8) , plp integer , ";
			str2 += "isi integer , videoStreamType integer ,";
			str2 += "ttx_pid integer , ttx_type varchar(8) , ";
			str2 += "ttx_page varchar(8) , ttx_lang varchar(8) , ";
			// 44 copied columns plus five empty strings give the 49 columns of the current program
			// layout.
			str2 += "ttx_mag varchar(8) )";
			//将原表名称修改为其它名字
			sql.execSQL("alter table " + TV_TABLE +" rename to TEMP_TV_TABLE");
			//创建新的频道表
			sql.execSQL(CREATE_TABLE + TV_TABLE + str2);
			//将其它表的数据插入新表
			sql.execSQL("insert into " + TV_TABLE
					+ " select *,'','','','',''  from TEMP_TV_TABLE");
			//删除其它表，不用
			sql.execSQL("drop table TEMP_TV_TABLE");
			fromVersion = 4;
		}
		
		// Extends the frequency table with satellite and LNB fields.
		if(fromVersion < newVersion && fromVersion == 4) {
			//频点表添加字段 卫星
			String str2 = "(id integer not null primary key autoincrement , ";
			str2 += "name varchar(20) , freq integer , ";
			str2 += "symbolrate integer , polar integer , ";
			str2 += "satId integer , angle varchar(20) , ";
			// The old table had 5 columns ending at polar; the four empty strings fill satId,
			// angle, lnb and lnb2.
			str2 += "lnb integer , lnb2 integer ) ";
			//将原表名称修改为其它名字
			sql.execSQL("alter table " + FREQ +" rename to TEMP_FREQ_TABLE");
			//创建新的频点表
			sql.execSQL(CREATE_TABLE + FREQ + str2);
			//将其它表的数据插入新表
			sql.execSQL("insert into " + FREQ
					+ " select *,'','','',''  from TEMP_FREQ_TABLE");
			//删除其它表，不用
			sql.execSQL("drop table TEMP_FREQ_TABLE");
			// With DBVERSION at 5, reaching 5 here skips the fallback below.
			fromVersion = 5;
		}
		
		// Any target the chain cannot reach drops every table and rebuilds it empty, losing stored
		// data. For example, if DBVERSION were 6 with no 5→6 step, fromVersion would stop at 5 and
		// trigger this.
		if(fromVersion != newVersion) {
            sql.execSQL("DROP TABLE IF EXISTS "+ FREQ);
            sql.execSQL("DROP TABLE IF EXISTS "+ FAVOR);
            sql.execSQL("DROP TABLE IF EXISTS "+ EPG_PVP);
            sql.execSQL("DROP TABLE IF EXISTS "+ STAETLLITE);
            sql.execSQL("DROP TABLE IF EXISTS "+ TV_TABLE);
            onCreate(sql);
		}
	}

}
