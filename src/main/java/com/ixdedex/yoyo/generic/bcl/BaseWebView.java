/*
 * WebView that shows a bundled error page when there is no network, and otherwise appends shared
 * query parameters before loading. URLs not on alipay.com get AsyncHttpClient's fixed parameters,
 * plus uid and device_id unless parseSuffix finds apk or json in the last path segment.
 */
package com.ixdedex.yoyo.generic.bcl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import com.jy.library.http.AsyncHttpClient;
import com.jy.library.util.NetworkConnectUtil;
import com.ixdedex.yoyo.generic.YoYoApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseWebView extends WebView {

	private Context context;

	private YoYoApplication mApp;

	public BaseWebView(Context context) {
		super(context);
		this.context = context;
		this.mApp = YoYoApplication.getInstance();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.mApp = YoYoApplication.getInstance();
	}

	@Override
	public void loadUrl(String url) {
		// When offline, the requested URL is dropped and the bundled asset error.html is loaded
		// instead.
		if (!NetworkConnectUtil.isNetworkConnected(context)) {
			super.loadUrl("file:///android_asset/error.html");
		} else {
			// The lower-cased copy is used only for the alipay.com check, so that check ignores
			// case while the loaded URL keeps its own case.
			String ss = url.toLowerCase();

			String uid = "0";
			String suffix = "";
			// parseSuffix throws when the last segment has no dot, for example a URL ending in
			// /home. The suffix then stays empty, which leads to the branch that adds uid and
			// device_id.
			try {
				suffix = parseSuffix(url);
			} catch (Exception e) {
				e.printStackTrace();
			}

			/**
			 * 支付宝不传uid 和 device_id
			 */
			if (!ss.contains("alipay.com")) {
				// The separator depends on whether a query already exists: '?' starts one and '&'
				// extends it.
				if (!url.contains("?")) {
					if (suffix != null && suffix.contains("apk")
							|| suffix.contains("json")) {
						url = url + "?"
								+ AsyncHttpClient.getFIXED_PARAMETERS();
					} else {
						// The uid is always sent as 0 from this method.
						url = url + "?" + AsyncHttpClient.getFIXED_PARAMETERS()
								+ "&uid=" + uid + "&device_id="
								+ AsyncHttpClient.DEVIDEID;
					}
				} else {
					if (suffix != null && suffix.contains("apk")
							|| suffix.contains("json")) {
						url = url + "&"
								+ AsyncHttpClient.getFIXED_PARAMETERS();
					} else {
						url = url + "&" + AsyncHttpClient.getFIXED_PARAMETERS()
								+ "&uid=" + uid + "&device_id="
								+ AsyncHttpClient.DEVIDEID;
					}
				}

			}
			Log.i("ZX", url);
			super.loadUrl(url);
		}
	}

	public static String parseSuffix(String strUrl) {
		// find() succeeds whenever the URL contains a '?' anywhere.
		Pattern pattern = Pattern.compile("\\S*[?]\\S*");

		Matcher matcher = pattern.matcher(strUrl);
		String endUrl = "";
		String[] spUrl = strUrl.toString().split("/");
		int len = spUrl.length;
		endUrl = spUrl[len - 1];
		if (matcher.find()) {
			return endUrl.split("\\?")[0].split("\\.")[1];
		} else {
			return endUrl.split("\\.")[1];
		}
	}

}
