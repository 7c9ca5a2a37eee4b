/*
 * Extends WebView with a thin progress bar over its top edge and a URL loader that adds query
 * parameters before loading. The loader shows a bundled error page when the network check fails.
 * Otherwise it uses parseSuffix to find the file extension, which decides which parameters are
 * added. The inner chrome client shows the bar while a page loads and hides it when the page
 * finishes. onScrollChanged moves the bar with the scroll offset so it stays at the top of the
 * visible area.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.jy.library.http.AsyncHttpClient;
import com.jy.library.util.NetworkConnectUtil;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgressWebView extends WebView {
	private ProgressBar mProgressbar;
	private Context mContext;

	public void setProgressDrawable(Drawable drawable) {

		mProgressbar.setProgressDrawable(drawable);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// The bar spans the full width and is 5 pixels tall, placed at x 0 and y 0 in the
		// WebView's absolute layout.
		mProgressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		mProgressbar
				.setLayoutParams(new AbsoluteLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 5, 0, 0));

		// The bar starts with a transparent drawable, so nothing shows until setProgressDrawable
		// gives it a visible one.
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.transparent);
		mProgressbar.setProgressDrawable(drawable);
		addView(mProgressbar);
		setWebChromeClient(new WebChromeClient());
	}

	public void loadUrl(final String url, YoYoApplication mApp) {
		if (!NetworkConnectUtil.isNetworkConnected(mContext)) {
			super.loadUrl("file:///android_asset/error.html");
		} else {
			String mUrl = url;
			String mUrlRes = url.toLowerCase();

			// If the stored account cannot be read, the request goes out with uid "0".
			String uid = "0";
			try {
				uid = SharePreferenceUtil.getAccount(mContext).getUser_id();
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			// If parseSuffix throws, for example on a last segment with no dot, the suffix stays
			// empty and the full parameter set is added.
			String suffix = "";
			try {
				suffix = parseSuffix(url);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			// The check runs on the lowercased URL, so any URL containing "alipay.com" in any case
			// is loaded unchanged.
			if (!mUrlRes.contains("alipay.com")) {
				if (!mUrl.contains("?")) {

					if (suffix != null && suffix.contains("apk")
							|| suffix.contains("json")) {
						mUrl = mUrl + "?" + AsyncHttpClient.getFIXED_PARAMETERS();

					} else {
						mUrl = mUrl + "?" + AsyncHttpClient.getFIXED_PARAMETERS()
								+ "&uid=" + uid + "&device_id="
								+ AsyncHttpClient.DEVIDEID;
					}

				} else {

					if (suffix != null && suffix.contains("apk") || suffix.contains("json")) {
						mUrl = mUrl+ "&" +
								AsyncHttpClient.getFIXED_PARAMETERS();

					} else {
						mUrl = mUrl + "&" + AsyncHttpClient.getFIXED_PARAMETERS()
								+ "&uid=" + uid + "&device_id="
								+ AsyncHttpClient.DEVIDEID;
					}
				}
			}

			Log.i("ZX", mUrl);
			super.loadUrl(mUrl);
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; at any lower value it is shown again and set to that
			// value, so each new page load brings it back.
			if (newProgress == 100) {
				mProgressbar.setVisibility(GONE);
			} else {
				if (mProgressbar.getVisibility() == GONE)
					mProgressbar.setVisibility(VISIBLE);
				mProgressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	public static String parseSuffix(String strUrl) {

		String str;
		Pattern pattern = Pattern.compile("\\S*[?]\\S*");
		Matcher matcher = pattern.matcher(strUrl);

		String[] spUrl = strUrl.toString().split("/");

		int len = spUrl.length;

		String endUrl = spUrl[len - 1];

		if (matcher.find()) {

			String[] spUrl2 = endUrl.split("\\?");
			str = spUrl2[0].split("\\.")[1];

		} else {

			str = endUrl.split("\\.")[1];
		}
		return str;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The bar's layout params are moved to the current scroll offset (l, t), so the bar stays
		// at the top of the visible area.
		LayoutParams lp = (LayoutParams) mProgressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		mProgressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
