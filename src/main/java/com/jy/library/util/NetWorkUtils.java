/*
 * Answers connectivity questions from the active network reported by ConnectivityManager.
 * activeNetwork is shared with NetworkConnectUtil and returns null when there is no service or no
 * active network.
 */
package com.jy.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接是否 WiFi
	 */
	public static boolean checkWifiNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		// False unless the active network is both connected and of WiFi type.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
