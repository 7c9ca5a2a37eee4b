/*
 * Loads a page in a JavaScript-enabled WebView and watches every resource request and navigation
 * for a URL containing ".m3u8". loadUrl(url, videoId) stores the id and clears mReported. The
 * first matching URL then goes to the listener and sets mReported, so later matches are ignored
 * until the next such call.
 */
package com.jy.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 视频中转页：在（不可见的）WebView 里打开视频网页，页面请求到 m3u8 播放列表地址时，
 * 把该地址交给 OnLoadUrlListener.onFinish，每次 loadUrl 只回调一次。
 */
public class VideoTransitWebView extends WebView {

	public interface OnLoadUrlListener {
		void onFinish(String url);
	}

	private OnLoadUrlListener mListener;
	private String mVideoId;
	private boolean mReported;

	public VideoTransitWebView(Context context) {
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public VideoTransitWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				checkPlaylist(url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for the playlist URL keeps the WebView from navigating to it;
				// other URLs load as usual.
				return checkPlaylist(url);
			}
		});
	}

	public void setOnLoadUrlListener(OnLoadUrlListener listener) {
		mListener = listener;
	}

	/** Opens the video page of videoId; the playlist URL it requests is reported once. */
	public void loadUrl(String url, String videoId) {
		mVideoId = videoId;
		mReported = false;
		loadUrl(url);
	}

	public String getVideoId() {
		return mVideoId;
	}

	boolean checkPlaylist(String url) {
		if (mReported || url == null || !url.contains(".m3u8")) {
			return false;
		}
		mReported = true;
		// The report counts as done even when no listener is set.
		if (mListener != null) {
			mListener.onFinish(url);
		}
		return true;
	}
}
