/*
 * Stores MusicEntity objects in the "playlist" table, one row per music id. Each row holds a
 * Base64 form of the entity's JSON and three 0/1 flags that mark membership in the play, favorite
 * and history lists; one row can be in several lists. Each database method gets the shared
 * DatabaseSQLHelper, opens the database, does its work and closes the database. Callers pass
 * ISPLAY, ISFAVORITE or ISHISTORY to choose a flag column, and ISIN or NOTIN are the values
 * written to it. The public database methods are synchronized on the single instance, so their
 * open-work-close cycles never overlap.
 */
package com.evnovik.opera.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evnovik.opera.bean.MusicEntity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PlayListDatebase {

	/**
	 * NOTIN and ISIN are the values stored in a flag column.
	 */
	public static final int NOTIN = 0;
	public static final int ISIN = 1;
	/**
	 * ISPLAY, ISFAVORITE and ISHISTORY are list selectors; each maps to one flag column.
	 */
	public static final int ISPLAY = 1;
	public static final int ISFAVORITE = 2;
	public static final int ISHISTORY = 3;

	private static PlayListDatebase mInstance = null;

	/**
	 * Values follow the table's column order: id, data, time, then the play, favorite and history
	 * flags. A favorite insert for id 7 gives values('7', '<base64>', '<millis>', 0, 1, 0).
	 */
	private static String KTMPLSQL_INSERT = "insert into %s values('%s', '%s','%d', %d, %d, %d)";

	/**
	 * The id is quoted because inserts store it as text.
	 */
	private static final String KSQL_UPDATE_WHERE = "%s = '%s'";
	private static final String KSQL_UPDATE_WHERE_INT = "%s = %d";

	private PlayListDatebase() {
	}

	/**
	 * The whole check-and-create runs under the class lock after a null check, so only one
	 * instance is created.
	 */
	public static PlayListDatebase getInstance() {
		if (mInstance == null) {
			synchronized (PlayListDatebase.class) {
				if (mInstance == null) {
					synchronized (PlayListDatebase.class) {
						mInstance = new PlayListDatebase();
					}
				}
			}

		}
		return mInstance;
	}

	/**
	 * Replaces the data, time and one flag of an existing row. If no row has this id, the update
	 * matches nothing and no row is inserted.
	 */
	public synchronized void updateVideoDownEntiy(MusicEntity musicEntity, int playtype) {
		try {
			long lastTime = System.currentTimeMillis();
			DatabaseSQLHelper mySQLHelper = DatabaseSQLHelper.getInstance(null);
			SQLiteDatabase db = mySQLHelper.getWritableDatabase();
			// 转成JSON数据
			String data = getJSonData(musicEntity);
			// 开始进行数据的存储
			if (null != data) {
				ContentValues values = new ContentValues();
				values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_TMP_DATA, data);
				values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_LAST_TIME, lastTime);
				putValueListType(values, playtype);
				db.update(DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC, values,
						String.format(KSQL_UPDATE_WHERE, DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_MUSIC_ID,
								musicEntity.getDataid() + ""), null);
			}
			db.close();
		} catch (Exception e) {
			Log.e("database", e.getMessage());
		}
	}

	/**
	 * Refreshes the time and sets one flag to ISIN, and leaves the stored entity data unchanged.
	 */
	public synchronized void updateMusicListState(int musicid, int playtype) {
		try {
			long lastTime = System.currentTimeMillis();
			DatabaseSQLHelper mySQLHelper = DatabaseSQLHelper.getInstance(null);
			SQLiteDatabase db = mySQLHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_LAST_TIME, lastTime);
			putValueListType(values, playtype);
			db.update(DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC, values, String.format(KSQL_UPDATE_WHERE,
					DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_MUSIC_ID, musicid + ""), null);
			db.close();
		} catch (Exception e) {
			Log.e("database", e.getMessage());
		}
	}

	/**
	 * 获取播放列表数据
	 */
	public synchronized ArrayList<MusicEntity> getPlayList(int type) {
		String playType = null;
		// With an unknown type, playType stays null and the query compares null=1, which SQLite
		// never treats as true, so the result is an empty list.
		switch (type) {
		case ISPLAY:
			playType = DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_PLAY_LIST;
			break;
		case ISFAVORITE:
			playType = DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_FAVORITE;
			break;
		case ISHISTORY:
			playType = DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_HISTORY_LIST;
			break;
		}

		try {

			ArrayList<MusicEntity> playList = new ArrayList<MusicEntity>();
			DatabaseSQLHelper mySQLHelper = DatabaseSQLHelper.getInstance(null);
			SQLiteDatabase db = mySQLHelper.getReadableDatabase();
			Cursor cur = db.rawQuery("select * from " + DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC
					+ " where " + playType + "=1", null);

			MusicEntity curEntity = null;
			// On an empty result, isAfterLast is already true and the loop is skipped. A query
			// with no rows returns an empty list, while an exception returns null.
			cur.moveToFirst();

			while (!cur.isAfterLast()) {
				curEntity = constructMvEntityFromDB(cur);
				// Rows whose data fails to decode are skipped rather than ending the read.
				if (curEntity != null)
					playList.add(curEntity);
				cur.moveToNext();
			}
			cur.close();
			db.close();
			return playList;
		} catch (Exception e) {
			Log.e("database", e.getMessage());
			return null;
		}
	}

	/**
	 * @Description :根据musicID查找数据库中是否存在
	 * @param musicID
	 * @return
	 */
	public synchronized MusicEntity getDBMusicEntity(int musicID) {
		try {
			DatabaseSQLHelper mySQLHelper = DatabaseSQLHelper.getInstance(null);
			SQLiteDatabase db = mySQLHelper.getReadableDatabase();
			Cursor cur = db.rawQuery("select * from " + DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC
					+ " where " + DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_MUSIC_ID + "='" + musicID + "'", null);
			MusicEntity curEntity = null;
			cur.moveToFirst();
			// If several rows share the id, the last one read is returned; with none, the result
			// is null.
			while (!cur.isAfterLast()) {
				curEntity = constructMvEntityFromDB(cur);
				cur.moveToNext();
			}
			cur.close();
			db.close();
			return curEntity;
		} catch (Exception e) {
			Log.e("database", e.getMessage());
			return null;
		}
	}

	public synchronized void insertOrReplace(MusicEntity musicEntity, int playtype) {
		// The flag array is needed only by the insert branch.
		int[] playtypes = getPlayType(playtype);
		try {
			long lastTime = System.currentTimeMillis();
			DatabaseSQLHelper mySQLHelper = DatabaseSQLHelper.getInstance(null);
			SQLiteDatabase db = mySQLHelper.getWritableDatabase();
			// The private overload uses this open handle and does not close it.
			boolean isIntable = existInDatabase(musicEntity.getDataid() + "", db);
			String data = null;
			if (isIntable) {
				data = getJSonData(musicEntity);
				if (null != data) {
					ContentValues values = new ContentValues();
					values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_TMP_DATA, data);
					values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_LAST_TIME, lastTime);
					// Only the selected flag is set to ISIN and the others keep their values, so
					// list membership adds up. For example, a song marked as favorite and later
					// played is in both lists.
					putValueListType(values, playtype);
					db.update(DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC, values, String.format(
							KSQL_UPDATE_WHERE, DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_MUSIC_ID,
							musicEntity.getDataid() + ""), null);
				}
			} else {
				data = getJSonData(musicEntity);
				if (null != data) {
					db.execSQL(String.format(KTMPLSQL_INSERT, DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC,
							musicEntity.getDataid() + "", data, lastTime, playtypes[0], playtypes[1], playtypes[2]));
				}
			}
			db.close();
		} catch (Exception e) {
			Log.e("database", e.getMessage());
		}
	}

	/**
	 * Clears one flag; the row remains even when every flag is 0, and only deleteAll removes rows
	 * in this class.
	 */
	public synchronized void deleteMusicEntity(int musicId, int playListType) {
		DatabaseSQLHelper mySQLHelper = DatabaseSQLHelper.getInstance(null);
		SQLiteDatabase db = mySQLHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		switch (playListType) {
		case ISPLAY:
			values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_PLAY_LIST, NOTIN);
			break;
		case ISFAVORITE:
			values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_FAVORITE, NOTIN);
			break;
		case ISHISTORY:
			values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_HISTORY_LIST, NOTIN);
			break;
		}
		db.update(DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC, values,
				String.format(KSQL_UPDATE_WHERE, DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_MUSIC_ID, musicId + ""), null);
		db.close();
	}

	/**
	 * True only when a row with this id also has the chosen flag set to 1.
	 */
	public synchronized boolean existInDatabase(int musicid, int playType) {
		DatabaseSQLHelper mySQLHelper = DatabaseSQLHelper.getInstance(null);
		SQLiteDatabase db = mySQLHelper.getWritableDatabase();
		boolean result = false;
		String tempPlayType = null;
		switch (playType) {
		case ISPLAY:
			tempPlayType = DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_PLAY_LIST;
			break;
		case ISFAVORITE:
			tempPlayType = DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_FAVORITE;
			break;
		case ISHISTORY:
			tempPlayType = DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_HISTORY_LIST;
			break;
		}
		Cursor cur = db.rawQuery("select * from " + DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC
				+ " where " + DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_MUSIC_ID + "='" + musicid + "' AND " + tempPlayType
				+ "=1", null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			result = true;
			cur.moveToNext();
		}
		cur.close();
		db.close();
		return result;
	}

	/**
	 * Encodes the entity as Base64 of its fastjson text. constructMvEntityFromDB reverses this
	 * with the same DEFAULT flag.
	 */
	private String getJSonData(MusicEntity musicEntity) {
		KLog.json(JSON.toJSONString(musicEntity));
		if (null == musicEntity) {
			return null;
		}
		String data = null;
		try {
			data = android.util.Base64.encodeToString(JSON.toJSONString(musicEntity).getBytes(),
					android.util.Base64.DEFAULT);
		} catch (JSONException e) {
			return null;
		}
		return data;
	}

	/***
	 * @Description :删除歌单
	 */
	public synchronized void deleteList(int playType) {
		DatabaseSQLHelper mySQLHelper = DatabaseSQLHelper.getInstance(null);
		SQLiteDatabase db = mySQLHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		String tempPlayType = null;
		switch (playType) {
		case ISPLAY:
			tempPlayType = DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_PLAY_LIST;
			break;
		case ISFAVORITE:
			tempPlayType = DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_FAVORITE;
			break;
		case ISHISTORY:
			tempPlayType = DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_HISTORY_LIST;
			break;
		}
		values.put(tempPlayType, NOTIN);
		db.update(DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC, values,
				String.format(KSQL_UPDATE_WHERE_INT, tempPlayType, ISIN), null);
		db.close();
	}

	public synchronized void deleteAll() {
		DatabaseSQLHelper mySQLHelper = DatabaseSQLHelper.getInstance(null);
		SQLiteDatabase db = mySQLHelper.getWritableDatabase();
		String mSql = "delete from " + DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC;
		db.execSQL(mSql);
		db.close();
	}

	/**
	 * Builds a one-hot array in column order, so ISHISTORY gives {0, 0, 1}. An unknown type gives
	 * {0, 0, 0}.
	 */
	public int[] getPlayType(int playtype) {
		int[] playtypes = new int[3];
		switch (playtype) {
		case ISPLAY:
			playtypes[0] = 1;
			playtypes[1] = 0;
			playtypes[2] = 0;
			break;
		case ISFAVORITE:
			playtypes[0] = 0;
			playtypes[1] = 1;
			playtypes[2] = 0;
			break;
		case ISHISTORY:
			playtypes[0] = 0;
			playtypes[1] = 0;
			playtypes[2] = 1;
			break;
		}
		return playtypes;
	}

	/**
	 * Only ever sets a flag to ISIN; an unknown type adds nothing to values.
	 */
	private void putValueListType(ContentValues values, int playtype) {
		switch (playtype) {
		case ISPLAY:
			values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_PLAY_LIST, ISIN);
			break;
		case ISFAVORITE:
			values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_FAVORITE, ISIN);
			break;
		case ISHISTORY:
			values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_IS_HISTORY_LIST, ISIN);
			break;
		}
	}

	/**
	 * Uses one database handle for the whole list. Entities that produce no JSON are skipped.
	 */
	public synchronized void updateVideoDownCache(List<MusicEntity> list, int playtype) {
		if (null == list) {
			return;
		}
		try {
			DatabaseSQLHelper mySQLHelper = DatabaseSQLHelper.getInstance(null);
			SQLiteDatabase db = mySQLHelper.getWritableDatabase();
			for (MusicEntity mvCur : list) {
				String data = getJSonData(mvCur);
				if (null == data) {
					continue;
				}
				insertOrReplace(mvCur.getDataid() + "", data, db, playtype);
			}
			db.close();
		} catch (Exception e) {
			Log.e("database", e.getMessage());
		}
	}

	/**
	 * 向数据库中存入数据
	 */
	private synchronized void insertOrReplace(String musicId, String data, SQLiteDatabase db, int playtype) {
		// Unlike the public insertOrReplace, an existing row keeps its stored data here; only the
		// time and flag change. New rows get the data.
		int[] playtypes = getPlayType(playtype);
		long lastTime = System.currentTimeMillis();
		boolean isIntable = existInDatabase(musicId, db);
		if (isIntable) {
			ContentValues values = new ContentValues();
			values.put(DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_LAST_TIME, lastTime);
			putValueListType(values, playtype);
			db.update(DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC, values,
					String.format(KSQL_UPDATE_WHERE, DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_MUSIC_ID, musicId), null);
		} else {
			db.execSQL(String.format(KTMPLSQL_INSERT, DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC,
					musicId, data, lastTime, playtypes[0], playtypes[1], playtypes[2]));
		}
	}

	private MusicEntity constructMvEntityFromDB(Cursor cursor) {
		MusicEntity curEntity = null;
		// Index 1 is the data column, because select * returns the columns in table order.
		String data = cursor.getString(1);
		try {
			curEntity = JSON.parseObject(new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT)),
					MusicEntity.class);
		} catch (Exception iae) {
			Log.e("database", iae.getMessage());
			return null;
		}
		return curEntity;
	}

	/**
	 * Does not close db, because the caller owns the handle and keeps using it.
	 */
	private synchronized boolean existInDatabase(String musicId, SQLiteDatabase db) {
		boolean result = false;
		Cursor cur = db.rawQuery("select * from " + DatabaseSQLHelper.KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC
				+ " where " + DatabaseSQLHelper.KSQLHELPER_DBCOLUMN_MUSIC_ID + "='" + musicId + "'", null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			result = true;
			cur.moveToNext();
		}
		cur.close();
		return result;
	}

}
