// Stand-in for OkGo's PostRequest (com.lzy.okgo.request.PostRequest): a form or multipart POST
// sent with okhttp3; the callback is called on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest {
	private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

	private final String mUrl;
	private Object mTag;
	private boolean mMultipart;
	private final List<String[]> mStrings = new ArrayList<String[]>();
	private final List<Object[]> mFiles = new ArrayList<Object[]>();

	public PostRequest(String url) {
		mUrl = url;
	}

	public PostRequest tag(Object tag) {
		mTag = tag;
		return this;
	}

	public PostRequest isMultipart(boolean multipart) {
		mMultipart = multipart;
		return this;
	}

	public PostRequest params(String key, String value) {
		mStrings.add(new String[] { key, value });
		return this;
	}

	public PostRequest params(String key, File file) {
		mFiles.add(new Object[] { key, file });
		return this;
	}

	public void execute(final StringCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		Request request = new Request.Builder().url(mUrl).tag(mTag)
				.post(new ProgressBody(buildBody(), callback, main)).build();
		OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(call, null, e);
					}
				});
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				String body = null;
				IOException error = null;
				try {
					body = response.body().string();
				} catch (IOException e) {
					error = e;
				}
				final String s = body;
				final Exception e = error != null ? error
						: (response.isSuccessful() ? null : new IOException("HTTP " + response.code()));
				main.post(new Runnable() {
					@Override
					public void run() {
						if (e == null) {
							callback.onSuccess(s, call, response);
						} else {
							callback.onError(call, response, e);
						}
					}
				});
			}
		});
	}

	private RequestBody buildBody() {
		if (!mMultipart && mFiles.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (String[] p : mStrings) {
				form.add(p[0], p[1]);
			}
			return form.build();
		}
		MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (String[] p : mStrings) {
			multi.addFormDataPart(p[0], p[1]);
		}
		for (Object[] f : mFiles) {
			File file = (File) f[1];
			multi.addFormDataPart((String) f[0], file.getName(), RequestBody.create(OCTET_STREAM, file));
		}
		return multi.build();
	}

	/** Reports the bytes written so far to the callback. */
	private static class ProgressBody extends RequestBody {
		private final RequestBody mBody;
		private final StringCallback mCallback;
		private final Handler mMain;

		ProgressBody(RequestBody body, StringCallback callback, Handler main) {
			mBody = body;
			mCallback = callback;
			mMain = main;
		}

		@Override
		public MediaType contentType() {
			return mBody.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return mBody.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			final long total = contentLength();
			final long start = SystemClock.elapsedRealtime();
			BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
				long written;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					written += byteCount;
					final long current = written;
					final long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
					mMain.post(new Runnable() {
						@Override
						public void run() {
							mCallback.upProgress(current, total, total > 0 ? (float) current / total : 0f,
									current * 1000 / elapsed);
						}
					});
				}
			});
			mBody.writeTo(counting);
			counting.flush();
		}
	}
}
