/*
 * Produces a per-install device identifier and keeps it in a private SharedPreferences file, so
 * every later call returns the first value stored, even if ANDROID_ID changes.
 */
package com.jy.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {
	private static final String PREFS = "device_id";
	private static final String KEY_UUID = "device_uuid";
	/** 部分 2.2 设备共用的错误 ANDROID_ID */
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";

	/**
	 * 设备唯一标识：由 ANDROID_ID 生成的 UUID，取不到时随机生成；首次生成后保存，之后不变
	 */
	public static String getDeviceUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, null);
		if (uuid == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// An empty ANDROID_ID, or the one held in BAD_ANDROID_ID, falls back to a random UUID.
			// Otherwise the name-based UUID makes the same ANDROID_ID always give the same string.
			if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
				uuid = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
			} else {
				uuid = UUID.randomUUID().toString();
			}
			sp.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}
}
