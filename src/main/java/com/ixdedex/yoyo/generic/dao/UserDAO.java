/*
 * Stores and reads one click time per user id in the table built by the shared DBOpenHelper. find
 * says whether a row exists and finddata returns its time, so a caller can choose save for a new
 * uid or update for a known one. Each call takes the helper's writable database; find, finddata
 * and save close it afterwards. A null uid makes find return false, finddata return 0, and save
 * and update return early, all without touching the database.
 */
package com.ixdedex.yoyo.generic.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UserDAO {
	private static String TAG = "UsrDAO";
	private static UserDAO usrDAO;
	private DBOpenHelper helper;

	public UserDAO(Context context) {
		helper = DBOpenHelper.getDBOpenHelper(context);

	}

	/**
	 * Shared accessor; only the first caller's context reaches the helper.
	 */
	public static UserDAO getUsrAdsInfoDAO(Context context) {
		if (usrDAO == null) {
			usrDAO = new UserDAO(context);
		}
		return usrDAO;
	}
	/**
	 * 判断数据是否存在本地
	 * @param uid     用户的id
	 */
	public boolean find(String uid) {
		boolean result=false;
		if (uid == null) {
			return result;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor c = db.rawQuery("select * from user_time_table where uid=?",
					new String[] { uid });
			if (c.moveToFirst()) {
				result=true;
			}
			c.close();
			db.close();
		}
		return result;
	}
	/**
	 * 根据用 户id去 查找所需要的数据
	 * @param uid 用户的id
	 */
	public long finddata(String uid){

		long i=0;


		if ( uid == null) {
			return 0;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor c = db.rawQuery("select * from user_time_table where uid=?",
					new String[] { uid });
			if (c.moveToFirst()) {
				// With select * the columns are uid then click_time, so index 1 is the time. It is
				// stored in a VARCHAR column and read back as a long. No matching row leaves the
				// result at 0.
				i=c.getLong(1);
				Log.i("ZX", "取出来的数据是》》》》》"+i);
			}
			c.close();
			db.close();
		}
		return i;
	}
	/**
	 * 保存数据用户信息
	 * @param uid 用户的id
	 * @param tmie 所要保存的时间
	 */
	public void save(String uid, long tmie) {
		if (uid == null)
			return;
		SQLiteDatabase db = helper.getWritableDatabase();
		// A plain insert: a uid that already exists breaks the primary key and makes execSQL
		// throw, so check with find before calling save.
		db.execSQL("insert into user_time_table(uid,click_time)"
				+ "values(?,?)", new Object[] { uid, tmie });
		db.close();
	}
	public void update(String uid, long tmie) {
		if (uid == null)
			return;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("update user_time_table set click_time=? where uid=?", new Object[] { tmie, uid });
	}
}
