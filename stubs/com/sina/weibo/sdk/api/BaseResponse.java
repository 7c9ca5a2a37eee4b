package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK response (not served by any public registry). errCode 0 ok, 1
 * cancelled, 2 failed.
 */
public class BaseResponse {
	public int errCode;
	public String errMsg;

	public BaseResponse(int errCode, String errMsg) {
		this.errCode = errCode;
		this.errMsg = errMsg;
	}
}
