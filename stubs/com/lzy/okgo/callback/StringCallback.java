// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback.StringCallback). All methods run on
// the main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

	/** The body of a reply with an HTTP success code. */
	public abstract void onSuccess(String s, Call call, Response response);

	/** A failed call or a reply with an HTTP error code (response is null when nothing came back). */
	public void onError(Call call, Response response, Exception e) {
	}

	/** Upload progress: progress is the sent fraction of the request body, 0..1. */
	public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}
}
