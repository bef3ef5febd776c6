/*
 * Defines the SQLite database file "hopera.db" at version 1 and the single "playlist" table that
 * PlayListDatebase reads and writes. One helper instance is built lazily against the application
 * context and shared by every caller. The platform calls onCreate on first open to run the
 * create-table statement.
 */
package com.evnovik.opera.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evnovik.opera.HOperaApp;

public class DatabaseSQLHelper extends SQLiteOpenHelper {

	public final static String KSQLHELPER_DBNAME = "hopera.db";
	/**
	 * 数据库版本
	 */
	private final static int KSQLHELPER_DBVISION = 1;
	
	/**
	 * 表名称
	 */
	public final static String KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC = "playlist";
	
	

	/**
	 * 对应表中的列名称
	 */
	public final static String KSQLHELPER_DBCOLUMN_MUSIC_ID = "musicid";
	/**
	 * Column order here fixes the cursor index used by readers: 0 is the music id and 1 is the
	 * Base64 data.
	 */
	public final static String KSQLHELPER_DBCOLUMN_TMP_DATA = "data";
	public final static String KSQLHELPER_DBCOLUMN_LAST_TIME = "lasttime";
	public final static String KSQLHELPER_DBCOLUMN_IS_PLAY_LIST = "isplaylist";
	public final static String KSQLHELPER_DBCOLUMN_IS_FAVORITE = "isfavorite";
	public final static String KSQLHELPER_DBCOLUMN_IS_HISTORY_LIST = "ishistorylit" ;

	/**
	 * 创建
	 */
	private final static String KSQLCMD_CREATETABLE_DOWNLOAD_MUSIC = "create table "
			+ KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC + "("
			+ KSQLHELPER_DBCOLUMN_MUSIC_ID + ", "
			+ KSQLHELPER_DBCOLUMN_TMP_DATA + ", "
			+ KSQLHELPER_DBCOLUMN_LAST_TIME + ", "
			+ KSQLHELPER_DBCOLUMN_IS_PLAY_LIST + ", "
			+ KSQLHELPER_DBCOLUMN_IS_FAVORITE  + ", "
			+ KSQLHELPER_DBCOLUMN_IS_HISTORY_LIST
			+ ")";

	/**
	 * Table name followed by its column list, without the "create table" keyword.
	 */
	public final static String KDOWNLOAD_MUSIC_TABLESQL = KSQLHELPER_DBTABLENAME_PLAY_LIST_MUSIC+"("+
			KSQLHELPER_DBCOLUMN_MUSIC_ID + ", " + KSQLHELPER_DBCOLUMN_TMP_DATA + ", "
			+ KSQLHELPER_DBCOLUMN_LAST_TIME + ", " +  KSQLHELPER_DBCOLUMN_IS_PLAY_LIST + ", "
			+  KSQLHELPER_DBCOLUMN_IS_FAVORITE + ", " + KSQLHELPER_DBCOLUMN_IS_HISTORY_LIST + ")";

	/**
	 * Shared helper; stays null until the first getInstance call and again after releaseInstance.
	 */
	private static DatabaseSQLHelper ySdDownloadMVHelper = null;

	/**
	 * 创建单例对象
	 * 
	 * @return SQLHelper
	 */
	public static DatabaseSQLHelper getInstance(SQLiteDatabase.CursorFactory factory) {
		// 单例对象为空，或者已经被销毁
		if (ySdDownloadMVHelper == null) {
			// The helper is built only once, so the factory passed on later calls is ignored until
			// releaseInstance clears the field.
			synchronized (DatabaseSQLHelper.class) {
				if (ySdDownloadMVHelper == null) {
					synchronized (DatabaseSQLHelper.class) {
						if (null == ySdDownloadMVHelper) {
							ySdDownloadMVHelper = new DatabaseSQLHelper(HOperaApp.getMyApplication(),KSQLHELPER_DBNAME, factory,
									KSQLHELPER_DBVISION);
						}
					}
				}
			}

		}

		return ySdDownloadMVHelper;
	}

	/**
	 * 释放单例对象
	 */
	public static void releaseInstance() {
		// Only drops the reference, so the next getInstance builds a new helper for the same file.
		ySdDownloadMVHelper = null;
	}

	private DatabaseSQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("==","==sqltest = sddownloadmv.db");
		// Columns carry no declared type, so SQLite stores each value with the type it was given,
		// such as text ids or integer flags.
		db.execSQL(KSQLCMD_CREATETABLE_DOWNLOAD_MUSIC);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
