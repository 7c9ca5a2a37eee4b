/*
 * Only d and i exist, and both pass their arguments through unchanged.
 */
package org.egret.egretruntimelauncher.utils;

import android.util.Log;

/**
 * Stand-in for the Egret runtime launcher's log helper (the Egret runtime is not rebuilt here).
 * Hands the messages to android.util.Log.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
