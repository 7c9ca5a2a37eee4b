package com.jy.library.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步 HTTP 客户端：请求在后台线程执行（HttpURLConnection，遵从系统代理设置），
 * 结果在主线程回调
 */
public class AsyncHttpClient {
	/** 设备标识，随 web 页面地址一起发送；由应用启动时设置 */
	public static String DEVIDEID = "";

	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncHttpClient");
			t.setDaemon(true);
			return t;
		}
	});

	private int timeout = 10 * 1000;

	/**
	 * 连接与读取超时，毫秒
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		submit(getUrlWithQueryString(url, params), null, handler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		submit(url, params == null ? "" : params.toString(), handler);
	}

	/**
	 * url 后接上编码后的参数（已有 ? 时用 & 连接）
	 */
	public static String getUrlWithQueryString(String url, RequestParams params) {
		if (params != null) {
			String query = params.toString();
			if (query.length() > 0) {
				url += (url.indexOf('?') == -1 ? "?" : "&") + query;
			}
		}
		return url;
	}

	/**
	 * web 页面地址附加的公共参数：平台、系统版本、机型
	 */
	public static String getFIXED_PARAMETERS() {
		try {
			return "platform=android&os_version=" + URLEncoder.encode(String.valueOf(Build.VERSION.RELEASE), "UTF-8")
					+ "&model=" + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void submit(final String url, final String body, final AsyncHttpResponseHandler handler) {
		final int timeout = this.timeout;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String content = null;
				Throwable error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					if (body != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream os = conn.getOutputStream();
						os.write(body.getBytes("UTF-8"));
						os.close();
					}
					int code = conn.getResponseCode();
					InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					content = is == null ? null : read(is);
					if (code >= 300) {
						error = new IOException("HTTP " + code + " " + conn.getResponseMessage());
					}
				} catch (Exception e) {
					error = e;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final String result = content;
				final Throwable failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (handler == null) {
							return;
						}
						if (failure == null) {
							handler.onSuccess(result);
						} else {
							handler.onFailure(failure, result);
						}
					}
				});
			}
		});
	}

	private static String read(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}
}
