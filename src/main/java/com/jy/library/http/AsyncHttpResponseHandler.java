package com.jy.library.http;

/**
 * 请求结果回调，都在主线程调用。响应码 >= 300 或网络出错时调用 onFailure(Throwable, String)，
 * 其默认实现转给 onFailure(Throwable)
 */
public class AsyncHttpResponseHandler {

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	public void onFailure(Throwable error) {
	}
}
