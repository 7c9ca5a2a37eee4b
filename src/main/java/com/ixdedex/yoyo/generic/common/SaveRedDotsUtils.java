/*
 * Stores and reads string, int and boolean values in SharedPreferences files chosen by name. Every
 * save and get first calls updatePreferenceIfNeed, which caches one SharedPreferences for the last
 * name used and opens a new one when the name changes. Calls that alternate between two names
 * therefore reopen the file each time. Writes use commit, so they finish before the method
 * returns.
 */
package com.ixdedex.yoyo.generic.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveRedDotsUtils {

	private static SharedPreferences mSharePreference;

	private static String mLastFileName = "";

	private static String NON_LOGIN_USER_NAME = "non_login_user";

	private static void updatePreferenceIfNeed(Context context, String fileName) {
		// An empty name maps to "non_login_user", so calls without a user name share one file.
		if (fileName.isEmpty()) {
			fileName = NON_LOGIN_USER_NAME;
		}

		if (!mLastFileName.equals(fileName)) {
			mLastFileName = fileName;
			mSharePreference = null;
		}
		if (mSharePreference == null) {
			mSharePreference = context.getSharedPreferences(mLastFileName,
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * 保存字符串类型数据
	 */
	public static void saveString(Context context, String fileName, String key,
			String value) {
		updatePreferenceIfNeed(context, fileName);
		mSharePreference.edit().putString(key, value).commit();
	}

	public static String getString(Context context, String fileName,
			String key, String defValue) {
		updatePreferenceIfNeed(context, fileName);

		return mSharePreference.getString(key, defValue);
	}

	/**
	 * 保存int类型数据
	 */
	public static void saveInt(Context context, String fileName, String key,
			int value) {
		updatePreferenceIfNeed(context, fileName);
		mSharePreference.edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String fileName, String key, int defValue) {
		updatePreferenceIfNeed(context, fileName);

		return mSharePreference.getInt(key, defValue);
	}
	public static void saveBoolean(Context context, String fileName, String key, boolean value) {
		updatePreferenceIfNeed(context, fileName);
		mSharePreference.edit().putBoolean(key, value).commit();
	}
	
	public static boolean  getBoolean(Context context, String fileName, String key, boolean defValue) {
		updatePreferenceIfNeed(context, fileName);
		
		return mSharePreference.getBoolean(key, defValue);		
	}
	
	/**
	 * This clears whichever file was selected last, so a save or get call for the intended file
	 * must run first.
	 */
	public static void clearData() {
		mSharePreference.edit().clear().commit();
	}
}
