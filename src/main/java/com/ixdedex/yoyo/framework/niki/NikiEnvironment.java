/*
 * Opens or creates the private niki.db SQLite database that containers share. clearAll deletes the
 * file and nulls the handle; table-backed container construction and clear() then throw, and
 * NikiQuery's local lookups report no data.
 */
package com.ixdedex.yoyo.framework.niki;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NikiEnvironment {
	public static final String DB_NAME = "niki.db";
	final Context context;
	SQLiteDatabase db;
	
	public NikiEnvironment(Context context) {
		this.context = context;
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public void clearAll() {
		context.deleteDatabase(DB_NAME);
		db = null;
	}
	
}
