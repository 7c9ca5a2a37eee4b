/*
 * Reads one application meta-data value from the manifest by key and returns it as text, or null
 * on a null argument, no meta-data or a missing key.
 */
package com.ixdedex.yoyo.generic.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 百度推送工具类
 */
public class BaiduPushUtils {

	/**
	 * 读取AndroidManifest中application的meta-data，没有时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(metaKey);
				// String.valueOf turns a non-string value into text, so an integer 123 becomes
				// "123".
				return value == null ? null : String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
