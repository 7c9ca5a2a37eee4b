/*
 * Passes info-level messages straight to android.util.Log with no filtering.
 */
package com.ixdedex.yoyo.generic.common;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
