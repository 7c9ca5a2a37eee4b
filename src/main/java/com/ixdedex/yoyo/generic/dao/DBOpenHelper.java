/*
 * Opens the app's SQLite database through one shared helper and creates its only table, which maps
 * a uid string to a click time. Callers first get the helper from getDBOpenHelper, then a database
 * handle from getSQLiteDatabase, which opens a new handle if the cached one was closed. A version
 * change drops the table and builds it again, so stored rows are lost.
 */
package com.ixdedex.yoyo.generic.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "zx_u9time_db";
	private static final int VERSION = 1;

	private SQLiteDatabase sqlLite;
	private static DBOpenHelper dbOpenHelper;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * Creates the shared instance on the first call only; that first context is kept, and contexts
	 * passed later are ignored.
	 */
	public static DBOpenHelper getDBOpenHelper(Context context) {
		if (dbOpenHelper == null) {
			dbOpenHelper = new DBOpenHelper(context);
		}
		return dbOpenHelper;
	}

	/**
	 * Reads through the static instance, not this, so getDBOpenHelper must have run first. The
	 * cached handle is reused while it is open; once closed, a new writable one is fetched.
	 */
	public SQLiteDatabase getSQLiteDatabase() {
		if (sqlLite == null) {
			sqlLite = dbOpenHelper.getWritableDatabase();
		} else {
			if (sqlLite.isOpen()) {
				return sqlLite;
			} else {
				sqlLite = dbOpenHelper.getWritableDatabase();
			}
		}
		return sqlLite;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Table creation runs in a transaction so a failing statement leaves no partial schema;
		// endTransaction rolls back unless setTransactionSuccessful was reached.
		db.beginTransaction();
		try {
			createUserInfo(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void createUserInfo(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE [user_time_table] (");
		sb.append("[uid] VARCHAR(20) PRIMARY KEY, ");
		sb.append("[click_time] VARCHAR(20)) ");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table instead of migrating it, so every upgrade discards all click times
		// before onCreate builds an empty table again.
		db.execSQL("DROP TABLE IF EXISTS user_time_table");
		onCreate(db);
	}

}
