// Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager), which is not served
// by a public registry. Push is never enabled here and starting it does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static boolean isPushEnabled(Context context) {
		return false;
	}

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
