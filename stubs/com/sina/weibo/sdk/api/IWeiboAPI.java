package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK API (not served by any public registry).
 */
public interface IWeiboAPI {
	boolean registerApp();

	boolean responseListener(Intent intent, IWeiboHandler.Response response);

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
