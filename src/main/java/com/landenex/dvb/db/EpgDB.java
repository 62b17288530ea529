/*
 * Stores EPG schedule entries in the EPG_PVP_TABLE SQLite table through one shared instance bound
 * to the first Context it is given. Each public method, unless handed null, gets the SqlHelper
 * singleton for that context, opens the database and runs its statements inside a transaction. It
 * then marks the transaction successful, ends it and asks the helper to close the database.
 * Updates and deletes find rows by nEventId, and the read fills a list that the caller supplies.
 */
package com.landenex.dvb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landenex.dvb.entity.EpgEvent;
import com.landenex.dvb.entity.EpgSchedule;

import java.util.ArrayList;

final public class EpgDB
{
	private static EpgDB epgDb;
	private Context context;

	public static EpgDB singleInstance(Context context)
	{
		// Later calls return the first instance and ignore their context argument.
		if (epgDb == null)
		{
			epgDb = new EpgDB(context);
		}
		return epgDb;
	}

	private EpgDB(Context context)
	{
		this.context = context;
	}

	private SqlHelper getSqlHelper()
	{
		return SqlHelper.singleInstance(context);
	}
	
	
	public void addEpgInfo(EpgSchedule epgSchedule)
	{
		if (epgSchedule != null)
		{
			SQLiteDatabase db = getSqlHelper().openWritableDatabase();
			db.beginTransaction();
			String sql = "insert into  EPG_PVP_TABLE "
					+ " (nStreamId, nServiceId, nNetworkId, nEventId, nTime, programName, nDescible, isPvr, nDuration, epgName) "
					+ " VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			// The values follow the column list above one by one, so reordering either side stores
			// fields in the wrong columns. A null schedule inserts nothing.
			db.execSQL(sql, new Object[] { epgSchedule.getStream_id(),
											epgSchedule.getService_id(),
											epgSchedule.getNetwork_id(),
											epgSchedule.getEvent_id(),
											epgSchedule.getSatrtTime(),
											epgSchedule.getProgramname(),
											epgSchedule.getDescible(),
											epgSchedule.getPvr(),
											epgSchedule.getDuration(),
											epgSchedule.getEpgName()
										} );
			// Without setTransactionSuccessful, endTransaction rolls the insert back.
			db.setTransactionSuccessful();
			db.endTransaction();
			getSqlHelper().closeDatabase();
		}
	}
	
	
	public int upEpgInfo(EpgSchedule epgSchedule)
	{
		// Returns -1 for a null schedule and 0 otherwise, even when no row has that event id.
		int n = 0;
		if (epgSchedule == null)
		{
			n= -1;
		} else
		{
			SQLiteDatabase db = getSqlHelper().openWritableDatabase();
			db.beginTransaction();
			String sql = "update  EPG_PVP_TABLE  set "  + "isPvr"
										+ "=? where "
										+ "nEventId" 
										+ "=?";
			// Only isPvr changes, and it changes on every row that shares the event id.
			db.execSQL(sql, new Object[] { epgSchedule.getPvr(), 
											epgSchedule.getEvent_id() });
			db.setTransactionSuccessful();
			db.endTransaction();
			getSqlHelper().closeDatabase();
		}
		return n;
		
	}
	
	public void deleteAllEpg()
	{
		String sql = "delete from  EPG_PVP_TABLE ";
		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();
		db.execSQL(sql);
		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}
	
	
	public void deleteEpg(EpgEvent epgEvent)
	{
		if(epgEvent != null)
		{
			// This is the same statement as deleteEpgdb, but it takes the event id from an
			// EpgEvent instead of an EpgSchedule.
			String sql = "delete from  EPG_PVP_TABLE "
								+ " where "
								+ "nEventId"
								+ "=?";
			SQLiteDatabase db = getSqlHelper().openWritableDatabase();
			db.beginTransaction();
			db.execSQL(sql, new Object[]{epgEvent.getEventId()});
			db.setTransactionSuccessful();
			db.endTransaction();
			getSqlHelper().closeDatabase();
		}
	}
	
	public void deleteEpgdb(EpgSchedule  epgSchedule)
	{
		if(epgSchedule != null)
		{
			String sql = "delete from  EPG_PVP_TABLE "
								+ " where "
								+ "nEventId"
								+ "=?";
			SQLiteDatabase db = getSqlHelper().openWritableDatabase();
			db.beginTransaction();
			db.execSQL(sql, new Object[]{epgSchedule.getEvent_id()});
			db.setTransactionSuccessful();
			db.endTransaction();
			getSqlHelper().closeDatabase();
		}
	}
	
	
	public void getEpgInfoAll(ArrayList<EpgSchedule> epgArray)
	{
		if (epgArray != null)
		{
			SQLiteDatabase db = getSqlHelper().openReadableDatabase();
			db.beginTransaction();
			// Rows are appended to the given list without clearing it, in ascending nTime order,
			// and nTime is read back as a string.
			String sql = "select * from  EPG_PVP_TABLE " + " order by " +
					"nTime" + " asc ";
			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext())
			{
				EpgSchedule es = new EpgSchedule();
				// Columns are looked up by name, so their order in the table does not matter here.
				es.setStream_id(cursor.getInt(cursor.getColumnIndex("nStreamId")));
				es.setService_id(cursor.getInt(cursor.getColumnIndex("nServiceId")));
				es.setNetwork_id(cursor.getInt(cursor.getColumnIndex("nNetworkId")));
				es.setEvent_id(cursor.getInt(cursor.getColumnIndex("nEventId")));
				es.setSatrtTime(cursor.getString(cursor.getColumnIndex("nTime")));
				es.setProgramname(cursor.getString(cursor.getColumnIndex("programName")));
				es.setPvr(cursor.getInt(cursor.getColumnIndex("isPvr")));
				es.setDuration(cursor.getInt(cursor.getColumnIndex("nDuration")));
				es.setDescible(cursor.getString(cursor.getColumnIndex("nDescible")));
				es.setEpgName(cursor.getString(cursor.getColumnIndex("epgName")));
				epgArray.add(es);
			}
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			getSqlHelper().closeDatabase();
			
		}
	}

}
