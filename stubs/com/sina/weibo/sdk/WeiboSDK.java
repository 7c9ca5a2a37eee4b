package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;

/**
 * Stand-in for the Weibo SDK entry point (not served by any public registry). There is no Weibo
 * client here: a share request is answered at once with a failure (errCode 2) to the activity when
 * it is a response handler.
 */
public class WeiboSDK {

	public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboAPI() {
			public boolean registerApp() {
				return false;
			}

			public boolean responseListener(Intent intent, IWeiboHandler.Response response) {
				return false;
			}

			// Answers inside this call; the Weibo SDK answers later through responseListener after
			// the Weibo client returns.
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				if (activity instanceof IWeiboHandler.Response) {
					((IWeiboHandler.Response) activity).onResponse(new BaseResponse(2, "微博未安装"));
				}
				return false;
			}
		};
	}
}
