/*
 * Reports the active network as a code (0 none or other, 1 wifi, 2 mobile), and decides from the
 * stored network state whether images may be loaded.
 */
package com.ixdedex.yoyo.generic.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixdedex.yoyo.generic.YoYoApplication;

/**
 * 网络状态工具类
 */
public class NetWorkStateUtils {

	/**
	 * 通过系统服务获取网络链接状态：0 无网络或其他网络，1 wifi，2 移动网络
	 * 
	 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {

			int network_type;
			int network_connected = 0;

			// A network that is available but neither wifi nor mobile returns 0, the same as no
			// network.
			network_type = info.getType();
			if (network_type == ConnectivityManager.TYPE_WIFI) { // wifi网络
				network_connected = 1;
			} else if (network_type == ConnectivityManager.TYPE_MOBILE) { // 移动网络
				network_connected = 2;
			}
			return network_connected;
		}

		return 0;
	}
	
	/**
	 * This reads the stored YoYoApplication.mNetState instead of querying the system. With
	 * isWifiLoad true, only the value 1, the wifi code used by isNetworkAvailable, allows loading;
	 * with isWifiLoad false, loading is always allowed.
	 */
	public static boolean isLoadImg(Context context, boolean isWifiLoad) {
		boolean can = false;
		if(isWifiLoad == true){
			if(YoYoApplication.mNetState == 1){
				can = true;
			}
			
		}else{
			can = true;
		}
		return can;
	}
}
