/*
 * Alias methods over NetWorkUtils, plus a numeric network type.
 */
package com.jy.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectUtil {

	public static boolean isNetworkConnected(Context context) {
		return NetWorkUtils.isNetworkAvailable(context);
	}

	public static boolean isWifiConnect(Context context) {
		return NetWorkUtils.checkWifiNetwork(context);
	}

	/**
	 * 网络类型：0 无网络或其他网络，1 WiFi，2 移动网络
	 */
	public static int isNetworkAvailable(Context context) {
		NetworkInfo info = NetWorkUtils.activeNetwork(context);
		// Uses isAvailable rather than isConnected, as NetWorkUtils does, so a network that is
		// available but not yet connected can still give 1 or 2. Types other than WiFi and mobile
		// give 0.
		if (info == null || !info.isAvailable()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		return 0;
	}
}
