/*
 * Reads and writes typed values in one app-private SharedPreferences file named by
 * PREFERENCE_NAME, opening it through the Context on every call. Writes use commit, which saves
 * synchronously and returns whether the save succeeded.
 */
package com.jy.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 默认 SharedPreferences 的读写工具
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "yoyo_preferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		// A null value removes the key, as SharedPreferences.Editor does.
		return getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		// Null when the key is absent.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return getPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		// A missing key gives -1, which can't be told apart from a stored -1; use contains for
		// that.
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static boolean contains(Context context, String key) {
		return getPreferences(context).contains(key);
	}
}
