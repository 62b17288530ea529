/*
 * Keeps favourite groups in FAVOR_TABLE and each channel's nFavorite value in TV_TABLE, using the
 * same shared-instance, open, transact and close pattern for every call that reaches the database.
 * Group rows carry an id, a favName and a numble. A rename matches on numble, while a single
 * delete matches on favName. clearFavList and delectFav change the group rows and the channels'
 * nFavorite values in one transaction, while upDataProgram writes nFavorite alone. addInitFav
 * seeds thirty default groups, and getAllFav and getFavCount read them back.
 */
package com.landenex.dvb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landenex.dvb.entity.Channel;
import com.landenex.dvb.entity.Favor;

import java.util.ArrayList;

final public class FaverDB {
	private static FaverDB favDb;
	private Context context;

	public static FaverDB singleInstance(Context context) {
		// Only the first context is kept, and later arguments are ignored.
		if (favDb == null) {
			favDb = new FaverDB(context);  // 在静态方法中不能使用this
		}
		return favDb;
	}

	private FaverDB(Context context) {
		this.context = context;
	}

	private SqlHelper getSqlHelper() {
		return SqlHelper.singleInstance(context);
	}

	/**
	 * All groups are deleted and only the listed channels (none for null) get nFavorite reset to
	 * 0, in one transaction.
	 */
	public void clearFavList(ArrayList<Channel> tvinfo) {
		String nameDB = "delete from  FAVOR_TABLE ";
		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();
		db.execSQL(nameDB);
		String string = "update  TV_TABLE " + " set " + "nFavorite"
				+ "=0 where " + "id" + "=?";
		int size = tvinfo == null ? 0 : tvinfo.size();
		for (int j = 0; j < size; j++) {
			int nKey = tvinfo.get(j).getId();
			db.execSQL(string, new Object[] { nKey });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}
	
	
	
	public void delectFav(Favor fav) {
		if (fav==null) {
			return;
		} else  {
			SQLiteDatabase db = getSqlHelper().openWritableDatabase();
			db.beginTransaction();
			String string = "delete from  FAVOR_TABLE " + " where "
								+ "favName" + "=?";
			String szName = fav.getSzName();
			// Removes every group row with this name, then writes back each listed channel's
			// nFavorite exactly as the channel object holds it. The new values must therefore
			// already be set on the channels.
			db.execSQL(string, new Object[] { szName });
			String str = "update  TV_TABLE " + " set "
							+ "nFavorite" + "=?" + " where "
							+ "id" + "=?";
			int size = fav.size();
			for (int j = 0; j < size; j++) {
				db.execSQL(str, new Object[] { fav.get(j).getFavorIte(),
								fav.get(j).getId() });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			getSqlHelper().closeDatabase();
		}
	}

	public int upDataFav(Favor mfav) {
		int n = 0;
		if (mfav == null) {
			n = -1;
		} else {
			// Returns -1 for null and 0 otherwise, and the rename applies to every row with the
			// same numble.
			String sql = "update  FAVOR_TABLE " + " set "
							+ "favName" + "=?" + " where "
							+ "numble" + "=?";
			SQLiteDatabase db = getSqlHelper().openWritableDatabase();
			db.beginTransaction();
			db.execSQL(sql, new Object[] { mfav.getSzName(),
							mfav.getnNumble()});
			db.setTransactionSuccessful();
			db.endTransaction();
			getSqlHelper().closeDatabase();
		}
		return n;
	}

	public int addFav(Favor info) {
		int n = 0;
		if (info == null) {
			n = -1;
		} else {
			SQLiteDatabase db = getSqlHelper().openWritableDatabase();
			db.beginTransaction();
			// No id column is written and info's id is left unchanged. Returns -1 for null and 0
			// otherwise.
			String sql = "insert into  FAVOR_TABLE " + " ("
							+ "favName" + ", "
							+ "numble"
							+ ") VALUES(?, ? )";
			db.execSQL(sql, new Object[]{info.getSzName(),
															info.getnNumble()});
			
			db.setTransactionSuccessful();
			db.endTransaction();
			getSqlHelper().closeDatabase();
		}
		return n;
	}

	public void upDataProgram(ArrayList<Channel>infoArray) {
		if(infoArray == null || infoArray.isEmpty()){
			return;
		} 
		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();
		String sql = "update  TV_TABLE " + " set "
				+ "nFavorite" + "=?" + " where "
				+ "id" + "=?";
		int size = infoArray.size();
		// All updates share one transaction, so they are committed together.
		for (int j = 0; j < size; j++) {
			int nfavNumble = infoArray.get(j).getFavorIte();
			db.execSQL(sql, new Object[] { nfavNumble, infoArray.get(j).getId() });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}
	
	public int addInitFav(ArrayList<Favor>favInfo_Array_male) {
		int n=0;
		if(favInfo_Array_male ==null) {
			n =-1;
		} else {
			SQLiteDatabase db = getSqlHelper().openWritableDatabase();
			db.beginTransaction();
			String sql2 = "select last_insert_rowid() from  FAVOR_TABLE ";
			// Always inserts 30 rows regardless of the existing ones, so a second call adds
			// another 30 groups.
			for (int i = 0; i < 30; i++) {
				Favor mfav = new Favor();
				int on = i+1;
				
				String favName = "";
				// Pads to two digits, so on = 5 gives FAV05 and on = 12 gives FAV12.
				if (on< 10) {
					favName = "FAV0"+ on;
				} else {
					favName = "FAV"+ on;
				}
				mfav.setSzName(favName);
				mfav.setnNumble(on);
				String sql = "insert into  FAVOR_TABLE" + " ("
					+ "favName" + ", "
					+ "numble"
					+ ") VALUES(?, ? )";
				db.execSQL(sql, new Object[]{favName, on});
				// last_insert_rowid() ignores the table and yields one row per table row, all with
				// the same value. After the insert the table is non-empty, so the first row gives
				// the new row's id.
				Cursor cursor = db.rawQuery(sql2, null);
				if (cursor.moveToFirst()) {
					int id = cursor.getInt(0);
					mfav.setId(id);
				}
				// Appends to the caller's list without clearing it.
				favInfo_Array_male.add(mfav);
				cursor.close();
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
			getSqlHelper().closeDatabase();
		}
		return n;
	}

	
	
	public void getAllFav(ArrayList<Favor> favInfo_Array) {
		if (favInfo_Array == null) {
			return;
		} else
		{
			SQLiteDatabase db = getSqlHelper().openReadableDatabase();
			db.beginTransaction();
			// Rows come back in id order and are appended to the given list.
			String sql = "select * from  FAVOR_TABLE "
						+ " order by "
						+ "id" + " asc ";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int _id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("favName"));
				int mnumble = cursor.getInt(cursor.getColumnIndex("numble"));
				Favor mFavInfo = new Favor();
				mFavInfo.setId(_id);
				mFavInfo.setnNumble(mnumble);
				mFavInfo.setSzName(name);
				favInfo_Array.add(mFavInfo);
			}
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			getSqlHelper().closeDatabase();
		}
	}

	public long getFavCount() {
		SQLiteDatabase db = getSqlHelper().openReadableDatabase();
		db.beginTransaction();
		String sql = "select count(*) from  FAVOR_TABLE ";
		Cursor cu = db.rawQuery(sql, null);
		// count(*) always returns exactly one row, so moveToFirst cannot miss it.
		cu.moveToFirst();
		long count = cu.getLong(0);
		cu.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
		return count;
	}
}
