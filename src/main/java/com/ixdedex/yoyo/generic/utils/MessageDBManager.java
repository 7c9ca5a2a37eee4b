/*
 * Keeps a per-user SQLite record of messages and their read flag, one database file per dbName.
 * The constructor opens a writable database once and every method reuses it. query lists all rows
 * in insertion order, add and addBean insert, ifHasMessageBean and hasAlreadyDotBean look a
 * message up by message_id, and updateIsread rewrites the read flag.
 */
package com.ixdedex.yoyo.generic.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdedex.yoyo.generic.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息的本地记录（每个用户一个数据库文件），记下哪些消息已读
 */
public class MessageDBManager {
	private static final String TABLE = "message";

	/**
	 * Opened in the constructor and shared by every method of this instance.
	 */
	private final SQLiteDatabase db;

	public MessageDBManager(Context context, String dbName) {
		db = new SQLiteOpenHelper(context, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// message_id has no unique constraint, so callers must check ifHasMessageBean
				// before inserting to avoid duplicate rows.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id VARCHAR, title VARCHAR,"
						+ " content TEXT, add_time VARCHAR, is_read INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public List<MessageBean> query() {
		List<MessageBean> list = new ArrayList<MessageBean>();
		// Ordering by _id returns rows in the order they were inserted.
		Cursor c = db.query(TABLE, new String[] { "message_id", "title", "content", "add_time", "is_read" },
				null, null, null, null, "_id");
		while (c.moveToNext()) {
			MessageBean bean = new MessageBean();
			// Column indexes 0 to 4 follow the projection array above, so both must change
			// together.
			bean.setMessageId(c.getString(0));
			bean.setTitle(c.getString(1));
			bean.setContent(c.getString(2));
			bean.setAddTime(c.getString(3));
			bean.setIsRead(c.getInt(4));
			list.add(bean);
		}
		c.close();
		return list;
	}

	public void add(List<MessageBean> beans) {
		// One transaction makes the batch a single commit; an exception mid-loop skips
		// setTransactionSuccessful, so endTransaction rolls back rows already inserted.
		db.beginTransaction();
		try {
			for (MessageBean bean : beans) {
				addBean(bean);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void addBean(MessageBean bean) {
		ContentValues values = new ContentValues();
		values.put("message_id", bean.getMessageId());
		values.put("title", bean.getTitle());
		values.put("content", bean.getContent());
		values.put("add_time", bean.getAddTime());
		values.put("is_read", bean.getIsRead());
		db.insert(TABLE, null, values);
	}

	/** 本地是否已有这条消息 */
	public boolean ifHasMessageBean(MessageBean bean) {
		Cursor c = db.query(TABLE, new String[] { "_id" }, "message_id=?",
				new String[] { String.valueOf(bean.getMessageId()) }, null, null, null);
		boolean has = c.moveToFirst();
		c.close();
		return has;
	}

	/** 这条消息是否已读（不再显示红点） */
	public boolean hasAlreadyDotBean(MessageBean bean) {
		// Matches only when the row exists and is_read equals 1; an unknown message also yields
		// false.
		Cursor c = db.query(TABLE, new String[] { "_id" }, "message_id=? AND is_read=1",
				new String[] { String.valueOf(bean.getMessageId()) }, null, null, null);
		boolean read = c.moveToFirst();
		c.close();
		return read;
	}

	public void updateIsread(MessageBean bean) {
		ContentValues values = new ContentValues();
		values.put("is_read", bean.getIsRead());
		// Updates every row with this message_id, so duplicates all get the same flag.
		db.update(TABLE, values, "message_id=?", new String[] { String.valueOf(bean.getMessageId()) });
	}
}
