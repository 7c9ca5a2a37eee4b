/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * and the one-argument forms use TAG.
 */
package com.jy.library.util;

import android.util.Log;

/**
 * 日志简写
 */
public class L {
	private static final String TAG = "yoyo";

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
