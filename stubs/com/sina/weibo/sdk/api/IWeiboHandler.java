package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK handler interfaces (not served by any public registry).
 */
public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
