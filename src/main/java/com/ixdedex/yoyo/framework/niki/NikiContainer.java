/*
 * Holds per-type configuration for NikiQuery: list and detail URLs, their HTTP methods and
 * transformers, and an optional cache table in the environment's database. A table name, given
 * directly or taken from a class's simple name, makes the constructor create that table with key
 * and content columns. Without one, tableName stays null and NikiQuery accepts only REMOTE_ONLY.
 * The URL setters must run before querying, because NikiQuery throws when a needed URL or
 * transformer is null.
 */
package com.ixdedex.yoyo.framework.niki;

import android.text.TextUtils;

public class NikiContainer<T> {
	final String tableName;
	final NikiEnvironment env;
	String listUrl;
	String detailUrl;
	HttpRequestMethod listRequestMethod;
	HttpRequestMethod detailRequestMethod;
	NikiListTranformer<T> listTranformer;
	NikiObjectTransformer<T> detailTransformer;

	/**
	 * Private marker class meaning no cache table.
	 */
	private static class NonTable{}

	public <T> NikiContainer(NikiEnvironment env) {
		// Passes the marker so this container gets no table.
		this(env,NonTable.class);
	}

	public <T> NikiContainer(NikiEnvironment env, String tableName) {
		this.env = env;
		if (!TextUtils.isEmpty(tableName)) {
			this.tableName = tableName;
			// A cleared environment has a null db, so a table-backed container cannot be created
			// from it.
			if (env.db == null) {
				throw new NullPointerException("database file is null!");
			}
			env.db.execSQL("CREATE TABLE IF NOT EXISTS '" + tableName
					+ "' (_id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR, content VARCHAR)");
		} else {
			this.tableName = null;
		}
	}

	public <T> NikiContainer(NikiEnvironment env, Class<T> t) {
		this.env = env;
		// Only the marker yields a table-less container. Any other class names the table by its
		// simple name, so a class Article gives table 'Article'. A null class fails at
		// getSimpleName.
		if (t == NonTable.class && t!=null) {
			this.tableName = null;
		} else {
			this.tableName = t.getSimpleName();
			if (env.db == null) {
				throw new NullPointerException("database file is null!");
			}
			env.db.execSQL("CREATE TABLE IF NOT EXISTS '" + tableName
					+ "' (_id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR, content VARCHAR)");
		}
	}
	
	public void setListURL(String url,HttpRequestMethod requestMethod, NikiListTranformer<T> listTranformer) {
		this.listUrl = url;
		this.listRequestMethod = requestMethod;
		this.listTranformer = listTranformer;
	}
	
	public void setDetailURL(String url,HttpRequestMethod requestMethod, NikiObjectTransformer<T> detailTransformer) {
		this.detailUrl = url;
		this.detailRequestMethod = requestMethod;
		this.detailTransformer = detailTransformer;
	}

	public void clear() {
		// Throws for a table-less container and after the environment is cleared.
		if (env.db == null || tableName == null) {
			throw new NullPointerException("database file is null!");
		}
		env.db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
	}
}
