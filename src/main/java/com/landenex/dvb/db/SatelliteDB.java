/*
 * Stores satellites and their transponders (TpInfo) in two SQLite tables, STAETLLITE_TABLE and
 * FREQ_TABLE, through the shared SqlHelper, and loads them back into the static SatelliteList.
 * Each public method opens the database through the helper, runs its statements inside a
 * transaction, marks it successful, ends it and asks the helper to close the database. Inserts
 * read last_insert_rowid() right after each insert and write the new row id onto the entity. A
 * satellite therefore has its id before its transponders are saved with that id as satId.
 * Transponder rows carry both satId and the satellite name, and loading, renaming and deleting
 * match transponders on name.
 */
package com.landenex.dvb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landenex.dvb.common.SatelliteList;
import com.landenex.dvb.entity.Satellite;
import com.landenex.dvb.entity.TpInfo;

import java.util.ArrayList;

public final class SatelliteDB {
	/**
	 * The one shared instance, created on the first singleInstance call with the context given
	 * then.
	 */
	private static SatelliteDB satDb = null;
	private Context context = null;

	private SatelliteDB(Context context) {
		this.context = context;
	}

	/**
	 * Later calls return the existing instance and keep the first context, whatever context they
	 * pass.
	 */
	public static SatelliteDB singleInstance(Context context) {
		if (satDb == null) {
			satDb = new SatelliteDB(context);
		}
		return satDb;
	}

	/*
	 * get SqlHelper
	 */
	private SqlHelper getSqlHelper() {
		// Every public method pairs an openWritableDatabase or openReadableDatabase call on this
		// helper with a closeDatabase call.
		return SqlHelper.singleInstance(context);
	}

	/**
	 * Inserts each satellite and then its transponders in one transaction, storing lon, lat and
	 * rot as 0. A null or empty list returns before the database is opened. Afterwards each
	 * satellite in the list holds its STAETLLITE_TABLE id and each of its transponders its
	 * FREQ_TABLE id.
	 */
	public void saveSatellite(ArrayList<Satellite> sats) {

		if(sats == null || sats.isEmpty())
			return;

		String sql = "insert into  STAETLLITE_TABLE ";
		sql += " (name, " + "angle, " + "lnb, " + "lnb2, " + "lnbpower, " + "_22kHz, " + "diSeqc, ";
		sql += " isselect, " + "lon, " + "lat, " + "rot " + " ) " + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		// A select from a table yields one row per table row, each holding the same
		// last_insert_rowid() value, so only the first row is read. The table holds at least the
		// row just inserted, so that first row exists.
		String sqlid = "select last_insert_rowid() from  STAETLLITE_TABLE ";
		for (int i = 0; i < sats.size(); i++) {
			Satellite sat = sats.get(i);
			db.execSQL(sql, new Object[] { 
					sat.getName(),
					sat.getAngle(),
					sat.getLnb1(),
					sat.getLnb2(),
					sat.getLnbPower(),
					sat.getKHz(),
					sat.getDiSeqc(), 
					sat.getSelect(), 
					0, 0, 0 });//0, 0, 0 lon, lat, rot.

			Cursor cursor = db.rawQuery(sqlid, null);
			if (cursor.moveToFirst()) {
				// The id must be set before saveFreqs runs, because saveFreqs writes sat.getId()
				// into each transponder's satId column.
				sat.setId(cursor.getInt(0));
				sats.set(i, sat);
			}
			cursor.close();

			// Uses the same db handle, so the transponder inserts share this transaction.
			saveFreqs(sat, db);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

	/**
	 * Single-satellite form of the list version: the same insert, id read-back and transponder
	 * save, in one transaction. A null satellite returns before the database is opened.
	 */
	public void saveSatellite(Satellite sat) {
		if(sat == null)
			return;

		String sql = "insert into  STAETLLITE_TABLE ";
		sql += " (name, " + "angle, " + "lnb, " + "lnb2, " + "lnbpower, " + "_22kHz, " + "diSeqc, ";
		sql += " isselect, " + "lon, " + "lat, " + "rot " + " ) " + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		String sqlid = "select last_insert_rowid() from  STAETLLITE_TABLE ";

		db.execSQL(sql, new Object[] { 
				sat.getName(),
				sat.getAngle(),
				sat.getLnb1(),
				sat.getLnb2(),
				sat.getLnbPower(),
				sat.getKHz(),
				sat.getDiSeqc(), 
				sat.getSelect(), 
				0, 0, 0 });//0, 0, 0 lon, lat, rot.

		Cursor cursor = db.rawQuery(sqlid, null);
		if (cursor.moveToFirst()) {
			sat.setId(cursor.getInt(0));
		}
		cursor.close();

		saveFreqs(sat, db);

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

	/**
	 * Inserts each transponder of the satellite into FREQ_TABLE, copying the satellite's name, id,
	 * angle and both LNB values onto every row. It opens no transaction of its own and runs inside
	 * the caller's. A satellite with an empty transponder list writes nothing.
	 */
	private void saveFreqs(Satellite satellite, SQLiteDatabase db) {

		if(satellite == null || satellite.getTpList().size() < 1)
			return;

		satellite.updateTpList();

		String sql = "insert into  FREQ_TABLE "
				+ " (name, " + "freq, " + "symbolrate, " + "polar, " + "satId, " + "angle, "
				+ "lnb, " + "lnb2) " + "VALUES(?, ?, ?, ?, ?, ?, ?, ?)";

		String sqlid = "select last_insert_rowid() from  FREQ_TABLE ";
		for (int i = 0; i < satellite.getTpList().size(); i++) {
			TpInfo tp = satellite.getTpList().get(i);
			db.execSQL(sql,
					new Object[] { 
					satellite.getName(), 
					tp.getFreq(), 
					tp.getSymbol(),
					tp.getPolar(), 
					satellite.getId(), 
					satellite.getAngle(),
					satellite.getLnb1(),
					satellite.getLnb2()
			});
			Cursor cursor = db.rawQuery(sqlid, null);
			if (cursor.moveToFirst()) {
				// The stored id is what updataFreqById and deleteSatelliteFreqById later match on.
				tp.setId(cursor.getInt(0));
				satellite.getTpList().set(i, tp);
			}
			cursor.close();
		}
	}

	/**
	 * Inserts transponders that are already attached to a satellite, taking name, satId, angle and
	 * LNBs from tp.getSatellite(), so that satellite should already carry its row id. The loop
	 * stops at the first transponder without a satellite. For example, with [A, B with no
	 * satellite, C], only A is inserted and committed, and C is skipped.
	 */
	public void saveSatelliteFreq(ArrayList<TpInfo> tps) {

		if(tps == null || tps.isEmpty())
			return;

		String sql = "insert into  FREQ_TABLE "
				+ " (name, " + "freq, " + "symbolrate, " + "polar, " + "satId, " + "angle, "
				+ "lnb, " + "lnb2) " + "VALUES(?, ?, ?, ?, ?, ?, ?, ?)";

		String sqlid = "select last_insert_rowid() from  FREQ_TABLE ";

		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		for (int i = 0; i < tps.size(); i++) {
			TpInfo tp = tps.get(i);
			if(tp.getSatellite() == null)
				break;

			db.execSQL(sql,
					new Object[] { 
					tp.getSatellite().getName(), 
					tp.getFreq(), 
					tp.getSymbol(),
					tp.getPolar(), 
					tp.getSatellite().getId(),
					tp.getSatellite().getAngle(),
					tp.getSatellite().getLnb1(),
					tp.getSatellite().getLnb2()
			});

			Cursor cursor = db.rawQuery(sqlid, null);
			if (cursor.moveToFirst()) {
				tp.setId(cursor.getInt(0));
				tps.set(i, tp);
			}
			cursor.close();
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

	/**
	 * Changes only the diSeqc column of the row whose id equals sat.getId(). The sat argument must
	 * be non-null.
	 */
	public void updataSatDiSeqcById(Satellite sat) {
		String sql = "update  STAETLLITE_TABLE ";
		sql += " set diSeqc=?" + " where  id=?";

		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		db.execSQL(sql, new Object[] { sat.getDiSeqc(), sat.getId() });

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();

	}

	/**
	 * Writes each satellite's select flag to its row by id, one statement per satellite, all in
	 * one transaction.
	 */
	public void upSelectBySatellite(ArrayList<Satellite> sats) {
		String sql = "update  STAETLLITE_TABLE ";
		sql += " set isselect=?" + " where id=?";

		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		for (int i = 0; i < sats.size(); i++) {
			db.execSQL(sql, 
					new Object[] { 
					sats.get(i).getSelect(),
					sats.get(i).getId() 
			});
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

	/**
	 * Rewrites every column of each satellite's row by id and resets lon, lat and rot to 0. The
	 * second statement moves the satellite's transponder rows by matching the name held in
	 * getOldname(), so the previous name must still be set when this runs. For example, old name
	 * "A" and new name "B" relabel every "A" transponder row as "B" and give it this satellite's
	 * id, angle and LNBs.
	 */
	public void updataSatInfoByName(ArrayList<Satellite> sats) {
		String sql = "update  STAETLLITE_TABLE ";
		sql += " set name=?, " + "angle=?, " + "lnb=?, " + "lnb2=?, " + "lnbpower=?, "
				+ "_22kHz=?, ";
		sql += " diSeqc=?, " + "isselect=?, " + "lon=?, " + "lat=?, " + "rot =? " + "where id=?";

		String sql2 = "update   FREQ_TABLE "
				+ " set " + "name=?, " + "satId=?, " + "angle=?, " + "lnb=?, " + "lnb2=? "
				+ "where name=?";// update freqtab set name=?/satId=? where name=?

		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		for (int i = 0; i < sats.size(); i++) {
			db.execSQL(
					sql,
					new Object[] { 
							sats.get(i).getName(),
							sats.get(i).getAngle(),
							sats.get(i).getLnb1(), 
							sats.get(i).getLnb2(),
							sats.get(i).getLnbPower(),
							sats.get(i).getKHz(), 
							sats.get(i).getDiSeqc(), 
							sats.get(i).getSelect(), 
							0, 0, 0,// 0, 0, 0 lon, lat, rot
							sats.get(i).getId() 
					});

			// Runs after the satellite row update, in the same transaction.
			db.execSQL(sql2, new Object[] { 
					sats.get(i).getName(), 
					sats.get(i).getId(),
					sats.get(i).getAngle(),
					sats.get(i).getLnb1(),
					sats.get(i).getLnb2(), 
					sats.get(i).getOldname() });
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

	/**
	 * Same two updates as updataSatInfoByName for one satellite, except that isselect is left as
	 * stored. Lon, lat and rot are still reset to 0. A null satellite returns before the database
	 * is opened.
	 */
	public void updataSatInfoById(Satellite sat) {
		if(sat == null)
			return;

		String sql = "update  STAETLLITE_TABLE ";
		sql += " set name=?, " + "angle=?, " + "lnb=?, " + "lnb2=?, " + "lnbpower=?, "
				+ "_22kHz=?, ";
		sql += " diSeqc=?, " + "lon=?, " + "lat=?, " + "rot =? " + "where id=?";

		String sql2 = "update   FREQ_TABLE "
				+ " set " + "name=?, " + "satId=?, " + "angle=?, " + "lnb=?, " + "lnb2=? "
				+ "where name=?";// update freqtab set name=?/satId=? where name=?

		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		db.execSQL(sql, new Object[] { 
				sat.getName(),
				sat.getAngle(),
				sat.getLnb1(), 
				sat.getLnb2(),
				sat.getLnbPower(),
				sat.getKHz(), 
				sat.getDiSeqc(), 
				0, 0, 0,// lon, lat, rot
				sat.getId() 
		});

		db.execSQL(sql2, new Object[] { 
				sat.getName(), 
				sat.getId(), 
				sat.getAngle(),
				sat.getLnb1(),
				sat.getLnb2(), 
				sat.getOldname() });

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

	/**
	 * Updates each transponder row by its id: freq, symbol rate and polar come from the
	 * transponder, and name, satId, angle and LNBs from its satellite. As in saveSatelliteFreq,
	 * the loop stops at the first transponder with no satellite. Returns 0 in every case.
	 */
	public int updataFreqById(ArrayList<TpInfo> tps) {

		String sql = "update   FREQ_TABLE "
				+ " set freq=?, " + "symbolrate=?, " + "polar=?, " + "name=?, " + "satId=?, "
				+ "angle=?, " + "lnb=?, " + "lnb2=?" + " where id=?";

		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		for (int i = 0; i < tps.size(); i++) {
			TpInfo tp = tps.get(i);
			if(tp.getSatellite() == null)
				break;

			db.execSQL(sql, new Object[] { 
					tp.getFreq(), 
					tp.getSymbol(),
					tp.getPolar(), 
					tp.getSatellite().getName(), 
					tp.getSatellite().getId(),
					tp.getSatellite().getAngle(),
					tp.getSatellite().getLnb1(),
					tp.getSatellite().getLnb2(), 
					tp.getId() 
			});
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();

		return 0;
	}

	/**
	 * Inserts one transponder, stores its new id on it and then adds it to the in-memory satellite
	 * that SatelliteList.getByID returns for the satellite's id. Returns -1 for a null transponder
	 * and 0 otherwise. tp.getSatellite() is used without a check, so the transponder must carry a
	 * satellite.
	 */
	public int saveNewTp(TpInfo tp) {
		int res = 0;
		if(tp == null)
			res = -1;
		else {
			String sql = "insert into   FREQ_TABLE "
					+ " (name, " + "freq, " + "symbolrate, " + "polar, " + "satId, " + "angle, "
					+ "lnb, " + "lnb2) " + "VALUES(?, ?, ?, ?, ?, ?, ?, ?)";

			SQLiteDatabase db = getSqlHelper().openWritableDatabase();
			db.beginTransaction();

			String sqlid = "select last_insert_rowid() from  FREQ_TABLE ";

			db.execSQL(sql, 
					new Object[] { 
					tp.getSatellite().getName(), 
					tp.getFreq(), 
					tp.getSymbol(),
					tp.getPolar(), 
					tp.getSatellite().getId(), 
					tp.getSatellite().getAngle(),
					tp.getSatellite().getLnb1(),
					tp.getSatellite().getLnb2()
			});

			Cursor cursor = db.rawQuery(sqlid, null);
			if (cursor.moveToFirst()) {
				tp.setId(cursor.getInt(0));
			}
			cursor.close();

			db.setTransactionSuccessful();
			db.endTransaction();
			getSqlHelper().closeDatabase();
			// Runs only after the database is closed, so the in-memory list is updated after the
			// row is committed.
			SatelliteList.getByID(tp.getSatellite().getId()).addTp(tp);
		}

		return res;
	}

	/**
	 * Deletes each satellite row by id and then, through deleteFreqs, its transponder rows by
	 * name. deleteFreqs opens and closes the database and runs its own transaction while this
	 * method's transaction is still open.
	 */
	public void deleteSatelliteList(ArrayList<Satellite> sats) {
		String sql = "delete from  STAETLLITE_TABLE "
				+ " where id=?";

		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		for (int i = 0; i < sats.size(); i++) {
			db.execSQL(sql, new Object[] { sats.get(i).getId() });
			deleteFreqs(sats.get(i));
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

	/**
	 * Deletes every FREQ_TABLE row whose name equals the satellite's name, in its own transaction.
	 * Satellites that share a name also share these rows. The satellite argument must be non-null.
	 */
	public void deleteFreqs(Satellite satellite) {

		String sql = "delete from   FREQ_TABLE "
				+ " where name=?";
		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		db.execSQL(sql, new Object[] { satellite.getName() });

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

	public void deleteSatelliteFreqById(ArrayList<TpInfo> tps) {
		String sql = "delete from   FREQ_TABLE "
				+ " where id=?";
		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		for (int i = 0; i < tps.size(); i++) {
			// The id is bound as its decimal string, for example 7 becomes "7".
			db.execSQL(sql, new Object[] { (tps.get(i).getId()) + "" });
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

	/**
	 * Loads every satellite in ascending id order, fills in its transponders through getFreqs on
	 * the same handle, and appends each satellite to SatelliteList. Lon, lat and rot are read but
	 * never set on the Satellite. SatelliteList is only appended to here, so each call adds every
	 * stored satellite again.
	 */
	public void getSatelliteAll() {
		String sql = "select * from  STAETLLITE_TABLE "
				+ " order by id asc ";
		SQLiteDatabase db = getSqlHelper().openReadableDatabase();
		db.beginTransaction();

		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));

			String name = cursor.getString(cursor.getColumnIndex("name"));

			String angle = cursor.getString(cursor.getColumnIndex("angle"));

			int lnb = cursor.getInt(cursor.getColumnIndex("lnb"));

			int lnb2 = cursor.getInt(cursor.getColumnIndex("lnb2"));

			int lnbpower = cursor.getInt(cursor.getColumnIndex("lnbpower"));

			int _22kHz = cursor.getInt(cursor.getColumnIndex("_22kHz"));

			int diSeqc = cursor.getInt(cursor.getColumnIndex("diSeqc"));

			int lon = cursor.getInt(cursor.getColumnIndex("lon"));

			int lat = cursor.getInt(cursor.getColumnIndex("lat"));

			int isselect = cursor.getInt(cursor.getColumnIndex("isselect"));

			String rot = cursor.getString(cursor.getColumnIndex("rot"));

			Satellite sat = new Satellite();
			sat.setId(id);
			sat.setName(name);
			sat.setAngle(angle);
			sat.setLnb1(lnb);
			sat.setLnb2(lnb2);
			sat.setLnbPower(lnbpower);
			sat.setKHz(_22kHz);
			sat.setDiSeqc(diSeqc);
			sat.setSelect(isselect);
			getFreqs(sat, db);

			SatelliteList.add(sat);
		}
		cursor.close();

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

	/**
	 * Reads the FREQ_TABLE rows whose name equals the satellite's name and adds a new TpInfo for
	 * each one to that satellite. A satellite with an empty name returns without querying. A polar
	 * value of 1 loads as "V" and any other value as "H", so 0 and 2 both become "H".
	 */
	private void getFreqs(Satellite satellite, SQLiteDatabase db) {

		if(satellite == null || satellite.getName().length() < 1)
			return;

		String sql = "select * from   FREQ_TABLE "
				+ " where name=? ";
		Cursor cursor = db.rawQuery(sql, new String[] { satellite.getName() });
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));

			int freq = cursor.getInt(cursor.getColumnIndex("freq"));

			int symbolrate = cursor.getInt(cursor.getColumnIndex("symbolrate"));

			int polar = cursor.getInt(cursor.getColumnIndex("polar"));
			TpInfo mTpInfo = new TpInfo();
			mTpInfo.setId(id);
			mTpInfo.setFreq(freq);
			mTpInfo.setSymbol(symbolrate);
			if (polar == 1)
				mTpInfo.setPolarity("V");
			else
				mTpInfo.setPolarity("H");

			if(satellite != null)
				satellite.addTp(mTpInfo);
		}
		cursor.close();
	}

	/**
	 * Empties FREQ_TABLE with one statement and leaves satellite rows untouched.
	 */
	public void removeAllFreq() {
		String sql = "delete from   FREQ_TABLE ";
		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		db.execSQL(sql);

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

	/**
	 * Empties STAETLLITE_TABLE only. Transponder rows stay, so removeAllFreq is also needed to
	 * clear both tables.
	 */
	public void removeAllSatellite() {
		String sql = "delete from  STAETLLITE_TABLE ";
		SQLiteDatabase db = getSqlHelper().openWritableDatabase();
		db.beginTransaction();

		db.execSQL(sql);

		db.setTransactionSuccessful();
		db.endTransaction();
		getSqlHelper().closeDatabase();
	}

}
