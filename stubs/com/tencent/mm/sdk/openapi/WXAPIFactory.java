package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK factory (not served by any public registry). The API it returns
 * sees no WeChat client: WeChat counts as not installed, nothing can be sent, and an incoming
 * intent is not handled.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public void unregisterApp() {
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}

			public int getWXAppSupportAPI() {
				return 0;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			// Never calls the handler, so no onResp arrives.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
