// Stand-in for OkGo (com.lzy.okgo.OkGo), which is not served by a public registry. Only the calls
// the app makes are here; the requests are sent with okhttp3.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
	private static OkGo sInstance;
	private final OkHttpClient mClient = new OkHttpClient();

	/**
	 * Needs no prior init call; OkGo itself expects OkGo.init with the Application first.
	 */
	public static synchronized OkGo getInstance() {
		if (sInstance == null) {
			sInstance = new OkGo();
		}
		return sInstance;
	}

	public static PostRequest post(String url) {
		return new PostRequest(url);
	}

	public OkHttpClient getOkHttpClient() {
		return mClient;
	}

	/** Cancels every queued or running call made with this tag. */
	public void cancelTag(Object tag) {
		if (tag == null) {
			return;
		}
		for (Call call : mClient.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : mClient.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
