package cn.alrovan.utils;

import android.util.Log;

/**
 * Stand-in for the AlroVan (PP) payment SDK logger (vendor SDK, not on any registry).
 */
public class AppLog {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
