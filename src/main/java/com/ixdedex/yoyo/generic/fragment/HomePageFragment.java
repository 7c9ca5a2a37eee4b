/*
 * Shows the home page as a WebView inside the base fragment's top-bar layout. initView inflates
 * the layout, points the right button at search, configures the WebView and loads the remote news
 * page. Page script calls back through the JavaScript bridge "zx", whose methods move onto the UI
 * thread to open detail screens or to show or hide the left button. The left button then steps the
 * WebView back through its history. The view and WebView are static, so every instance shares
 * whichever layout was inflated last.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdedex.yoyo.framework.fragment.BaseFragment;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.activity.ConsultingActivity;
import com.ixdedex.yoyo.generic.activity.GiftAndGameDetailActivity;
import com.ixdedex.yoyo.generic.activity.SearchActivity;
import com.ixdedex.yoyo.generic.activity.WebActivity;
import com.ixdedex.yoyo.generic.activity.WebdiscuzzActivity;

public class HomePageFragment extends BaseFragment {
	/**
	 * Static and shared across instances; initView sets it, and getWebView only looks it up again
	 * while it is null.
	 */
	private static WebView web;
	private static View view;

	/**
	 * Needs initView to have run first, because the lookup goes through the static view.
	 */
	public WebView getWebView() {
		if (web == null) {
			web = (WebView) view.findViewById(R.id.homepage_web);
		}
		return web;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void initView(LayoutInflater inflater) {
		// Kept in the static view so that getWebView can find the WebView later.
		view = inflater.inflate(R.layout.fragmen_homepage, null);
		addToContentLayout(view);
		mCenterText.setText(R.string.top_bar_title_home_page);

		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageResource(R.drawable.fragment_gift_topbar_right_btn_bg);
		mRightImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("logo", "HomePage");
				startActivity(intent);
			}
		});
		web = (WebView) view.findViewById(R.id.homepage_web);

		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
		web.setWebViewClient(new WebViewClient()
				{

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Only an exact host match stays in the WebView, so a subdomain of the
						// news host is opened outside. Returning true means the WebView loads
						// nothing on its own, which is why internal URLs are loaded here
						// explicitly.
						Uri uri = Uri.parse(url);
						if ("www.game-news.example".equals(uri.getHost())
								|| url.startsWith("file:///android_asset/")) {
							view.loadUrl(url);
						} else {
							StartUtils.openOutside(getActivity(), uri);
						}
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {

						super.onPageStarted(view, url, favicon);

						// The loading view replaces the content for each new page, and
						// onPageFinished swaps it back.
						showLoadingView();
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						showContentView();
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {

						super.onReceivedError(view, errorCode, description,
								failingUrl);

						web.loadUrl("file:///android_asset/index.html"); // 这个表示显示本地的

					}
				});
		// 设置字体
		web.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		WebSettings webSettings = web.getSettings();
		// 开放权限
		webSettings.setJavaScriptEnabled(true);
		web.loadUrl("http://www.game-news.example/portal/news.shtml");// 加载地址
		// Exposes this fragment's public methods to page script under the name "zx".
		web.addJavascriptInterface(this, "zx");
	}

	public void goConsultingActivity(final String url, final String game_id) {
		Log.i("ZX", "js调用android代码>>>进入资讯详情");
		// Bridge calls do not arrive on the UI thread, so starting the activity is posted to it.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(getActivity(),
						ConsultingActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("game_id", game_id);
				startActivity(intent);
			}
		});
	}

	public void goWebActivity(final String url, final String title) {
		Log.i("ZX", "js调用android代码>>>进入资讯详情");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebActivity.go(getActivity(), url, title);
			}
		});
	}

	public void goWebdiscuzzActivity(final String url, final String title) {
		Log.i("ZX", "js调用android代码>>>进入资讯详情");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebdiscuzzActivity.go(getActivity(), url, title);
			}
		});
	}

	public void startGiftDetails(final String activity_id, final String game_id) {
		Log.i("ZX", "js调用android代码>>>进入礼包详情");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(getActivity(),
						GiftAndGameDetailActivity.class);
				intent.putExtra("activity_id", activity_id);
				// The game id is sent under the key content_id, next to activity_id.
				intent.putExtra("content_id", game_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Starts the same screen as startGiftDetails, but passes only content_id together with mode 2.
	 */
	public void startGameDetails(final String game_id) {
		Log.i("ZX", "js调用android代码>>>进入游戏详情");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(getActivity(),
						GiftAndGameDetailActivity.class);
				intent.putExtra("content_id", game_id);
				intent.putExtra("mode", 2);
				startActivity(intent);
			}
		});
	}

	/**
	 * Lets the page decide when the left button is shown; that button is the one that triggers
	 * onLeftBtnClick.
	 */
	public void showLeftImg() {
		Log.i("ZX", "js调用android代码>>>显示返回按钮");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLeftImg.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideLeftImg() {
		Log.i("ZX", "js调用android代码>>>隐藏返回按钮");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLeftImg.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The WebView is neither paused nor released in these lifecycle hooks.
	 */
	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onPageSelected() {

	}

	@Override
	protected void onLeftBtnClick() {
		// goBack does nothing when there is no history, and the URL read afterwards is only
		// logged.
		web.goBack();
		String url = web.getUrl();
		Log.i("ZX", "返回的时候获取的url>>>>>>>>>>" + url);
	}

	@Override
	protected void onRightBtnClick() {

	}

	@Override
	protected void onEmptyViewClick() {

	}

}
