/*
 * Reports whether the build flavor name contains "xiaomi" in any letter case; the context argument
 * is not used.
 */
package com.ixdedex.yoyo.generic.utils;

import android.content.Context;

import com.ixdedex.yoyo.generic.BuildConfig;

/**
 * 小米渠道判断
 */
public class XiaomiChannelsUtils {

	/**
	 * 当前渠道是否为小米渠道（小米渠道不显示下载栏）
	 */
	public static boolean getChannelName(Context context) {
		return BuildConfig.FLAVOR.toLowerCase().contains("xiaomi");
	}
}
