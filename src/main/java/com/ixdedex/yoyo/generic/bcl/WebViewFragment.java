/*
 * Hosts a web page in a fragment and registers the fragment itself with the page's JavaScript
 * under the name "zx", so page script can open native screens, change the top bar, read the stored
 * user id and token, and start game downloads. initView inflates the layout, configures the
 * WebView, loads the URL that the subclass returns from addUrl, and then calls initSonData;
 * refreshPage repeats the load. Bridge methods that touch views post their work to the UI thread.
 * Both download entry points run the same network check and then hand off to the application-wide
 * download manager, whose entries are keyed by the download URL plus "__1".
 */
package com.ixdedex.yoyo.generic.bcl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jy.library.android.download.DownloadItem;
import com.jy.library.util.NetworkConnectUtil;
import com.jy.library.util.OpenIntent;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.defaul.Def3yxWebViewActivity;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivityWithExtendParams;
import com.ixdedex.yoyo.generic.activity.discover.ActivityCenter;
import com.ixdedex.yoyo.generic.activity.discover.ActivityDetail;
import com.ixdedex.yoyo.generic.activity.discover.AppRecommendActivity;
import com.ixdedex.yoyo.generic.activity.discover.MiniOldGameActivity;
import com.ixdedex.yoyo.generic.activity.discover.SignInActivity;
import com.ixdedex.yoyo.generic.activity.discover.SubscribeActivity;
import com.ixdedex.yoyo.generic.activity.discover.WebdiscuzzActivity;
import com.ixdedex.yoyo.generic.activity.discover.WechatActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftCollectionActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.activity.my.MyDownloadActivity;
import com.ixdedex.yoyo.generic.activity.my.MyMessageActivity;
import com.ixdedex.yoyo.generic.activity.my.MyMessageDetailActivity;
import com.ixdedex.yoyo.generic.activity.search.ZiXunDetailActivity;
import com.ixdedex.yoyo.generic.common.NetworkUtil;
import com.ixdedex.yoyo.generic.common.PackageInfoUtil;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.utils.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public abstract class WebViewFragment extends BaseFragment {

	/**
	 * Holds the URL passed in by page script through either setMyUrl overload; it is written on
	 * the UI thread.
	 */
	protected String mMyUrl;

	protected WebView mWebView;
	protected String mShareTitle = "";
	protected String mShareCon = "";
	protected String mShareUrl = "";
	protected String mShareHeader = "";
	private ProgressBar mProgressBar;
	private String mActivityId;
	private String mAppToken;

	@Override
	public void onPageSelected() {

	}

	@Override
	protected void initView(LayoutInflater inflater) {
		// The layout must supply both the progress bar and the WebView ids, because every later
		// method dereferences these two fields without a null check.
		View view = inflater.inflate(R.layout.activity_web_view, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.web_view_proBar);
		mWebView = (WebView) view.findViewById(R.id.web_view_webVi);
		addToContentLayout(view, true);
		// The settings and both clients have to be installed before initData issues the first
		// load; otherwise the first page would load without JavaScript and open its links outside
		// the WebView.
		configWebviewSettings();
		initData(addUrl());
		initSonData();
	}

	private void configWebviewSettings() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// 设置 Application Caches 缓存目录
		String cachePath = getActivity().getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webSettings.setAppCachePath(cachePath);
		webSettings.setAllowFileAccess(true);
		// The fixed token is appended to the platform's default user agent rather than replacing
		// it, so servers still see the normal browser string with the token at the end.
		final String USER_AGENT_STRING = webSettings.getUserAgentString()
				+ " Rong/2.0";
		webSettings.setUserAgentString(USER_AGENT_STRING);
		// LOAD_NO_CACHE makes every load go to the network even though the app cache path was set
		// above, so refreshPage always fetches fresh content.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link is loaded in this same WebView and true is returned, so navigation
				// never leaves the fragment and builds the history that onKeyDown walks back
				// through.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Loading stops first so that the failed request does not keep updating the view,
				// and then the bundled error page replaces it.
				view.stopLoading();
				view.loadUrl("file:///android_asset/error.html");
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// For example, a value of 40 makes a hidden bar visible and sets it to 40, while a
				// value of 100 hides it; the bar is only shown again once a later value below 100
				// arrives.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					if (View.GONE == mProgressBar.getVisibility()) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		mWebView.requestFocusFromTouch();
		// Page script reaches the public methods of this instance through window.zx. Those calls
		// arrive on a WebView background thread, which is why the methods that touch views wrap
		// their work in runOnUiThread.
		mWebView.addJavascriptInterface(this, "zx");
	}

	@SuppressLint("JavascriptInterface")
	protected void initData(String url) {
		// A network state of 0 loads the bundled error page without contacting the server; any
		// other value loads the URL combined with the application's context parameters by
		// UrlUtils.joinUrls.
		if (YoYoApplication.mNetState == 0) {
			mWebView.loadUrl("file:///android_asset/error.html");
		} else {
			String s = UrlUtils.joinUrls(url,
					YoYoApplication.getContextParam());
			mWebView.loadUrl(s);
		}
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	@Override
	protected void onMarginRighMgViewClick() {

	}

	@Override
	protected void onEmptyViewClick() {
	}

	/**
	 * Supplies the page to load; initView and refreshPage call it every time, so it should return
	 * the same base URL each time.
	 */
	protected abstract String addUrl();

	/**
	 * Called after the first load has been issued, so subclass setup here runs while the page may
	 * still be loading.
	 */
	protected abstract void initSonData();

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void destroy() {

	}

	/**
	 * Fragments do not receive key events on their own, so this only takes effect if the host
	 * activity forwards them. It returns true only when Back was consumed by moving back in the
	 * WebView's history.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * @param game_id
	 *            游戏ID
	 * @param activity_id
	 *            活动ID
	 */
	public void startGiftDetails(String activity_id, String game_id) {
		// An analytics event tagged with the activity id is recorded before the gift detail screen
		// opens with that same id as its extra.
		MobclickAgent.onEvent(mContext, "UM_EVENT_INFO_GIFT",
				activity_id);
		Intent intent = new Intent(mContext, GiftDetailActivity.class);
		intent.putExtra("activity_id", activity_id);
		startActivity(intent);
	}

	public void startGameDetails(String game_id) {
		Intent intent = new Intent(mContext, NewGameDetailActivity.class);
		intent.putExtra("game_id", game_id);
		startActivity(intent);

	}

	public void hideLeftImg() {
		// The runOnUiThread wrapper is needed because a bridge call from page script arrives off
		// the UI thread, and views may only be changed on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLeftImg.setVisibility(View.GONE);
			}
		});
	}

	public void showLeftImg() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLeftImg.setVisibility(View.VISIBLE);
			}
		});
	}

	public void goConsultingActivity(String url, String game_id) {
		Intent intent = new Intent(getActivity(), ZiXunDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		startActivity(intent);

	}

	public void goWebdiscuzzActivity(String url, String title) {
		Intent intent = new Intent(mContext, WebdiscuzzActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	public void goWebdiscuzzActivity(String url, String title, String type,
			String activityId) {
		// For example, a null or empty type or "3" opens the discussion screen; "16" with
		// activityId "0" or empty opens ActivityCenter, and "16" with "42" opens ActivityDetail
		// with activity_id "42"; any other type, such as "7", does nothing.
		if (TextUtils.isEmpty(type) || type.equals("3")) {
			Intent intent = new Intent(mContext, WebdiscuzzActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			startActivity(intent);
		} else if (type.equals("16")) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (TextUtils.isEmpty(activityId) || activityId.equals("0")) {
				intent.setClass(mContext, ActivityCenter.class);
				mContext.startActivity(intent);
			} else {
				intent.setClass(mContext, ActivityDetail.class);
				intent.putExtra("activity_id", activityId);
				mContext.startActivity(intent);
			}
		}

	}

	// 显示评论框
	public void showComment() {
		// Only a toast is shown; no comment box is opened.
		ToastUtils.showToast(mContext, "fragment 显示评论框");
	}

	// 设置分享
	public void setShare(final String title, final String con,
			final String url, final String img) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
			}
		});

	}

	public String getUID() {
		// Reads the user id from the account stored in shared preferences, so page script sees
		// whichever login was saved most recently.
		String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
		return user_id;
	}

	public void startRecommendedApplication() {
		StartUtils.StartTo(getActivity(), mContext,
				AppRecommendActivity.class);
	}

	public void start3yx(String url) {
		StartUtils.StartTo(getActivity(), mContext, Def3yxWebViewActivity.class, url, null);
	}

	public void startSignInActivity() {
		// The title "签到" is passed to StartUtils together with the target screen.
		StartUtils.StartToWithTitle(getActivity(), getActivity(),
				SignInActivity.class,"签到");
	}

	public void startGiftCollectionActivity(String id) {

		Intent intent = new Intent(mContext, GiftCollectionActivity.class);
		intent.putExtra("collection_id", id);
		startActivity(intent);
	}

    public void startWechatActivity() {
    	Intent intent = new Intent();
		intent.setClass(getActivity(), WechatActivity.class);
		intent.putExtra("title", "微信公众号");
		startActivity(intent);
	}

	public void startRankingActivity() {
		StartUtils
				.StartToDefWebview(getActivity(),
						"http://img.gamesite.example/templates/default/app/v204/rank.html?");

	}

	public void startPublishActivity() {
		 StartUtils.StartToWithTitle(getActivity(), mContext,
		 SubscribeActivity.class,"订阅");
	}

	public void startMyMessageActivity() {
		StartUtils.StartTo(getActivity(), mContext, MyMessageActivity.class);
	}

	public void startMessageDetailActivity(String id) {
		StartUtils.StartTo(getActivity(), mContext, MyMessageDetailActivity.class,
				id);
	}

	public void startHatenaActivity() {
		ToastUtils.showToast(mContext, "fragment 进入绝对领域");
	}

	public void setActivityID(String activity_id) {
		// Stores the id for later use; the methods shown here do not read this field again.
		mActivityId = activity_id;
	}

	public void startMinigameActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, MiniOldGameActivity.class);
		intent.putExtra("title", "手机页游");
		startActivity(intent);
	}

	public void setWebTitle(final String title) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCenterText.setText(title);
			}
		});

	}

	public void finishActivity() {
	}

	public void startLuckyDraw(String url) {
		StartUtils.StartTo(getActivity(), mContext,
				DefWebViewActivityWithExtendParams.class, url, "");

	}

	public void startWebWithExtendParams(String url) {
		StartUtils.StartTo(getActivity(), mContext,
				DefWebViewActivityWithExtendParams.class, url, "");

	}

	public void reLogin() {
		Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
		intent.putExtra("jsReLogin", true);
		startActivity(intent);
		StartUtils.enterLoginAnim(getActivity());

	}

	public void startPayActivity(String activity_id, String game_id) {
		ToastUtils.showToast(mContext, "fragment 进入首冲礼包详情");
	}

	public void setMyUrl(final String url) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The URL is stored and two top-bar images are made visible with fixed
				// backgrounds, all inside the UI-thread runnable.
				mMyUrl = url;
				mMarginRighMgView.setVisibility(View.VISIBLE);
				mGiftMgView.setVisibility(View.VISIBLE);
				mMarginRighMgView
						.setBackgroundResource(R.mipmap.activity_webview_help_img);
				mGiftMgView.setBackgroundResource(R.mipmap.activity_webview_my_img);
			}
		});
	}

	public String getAppToken() {
		String token = SharePreferenceUtil.getAccount(mContext)
				.getApp_token();
		// A null or empty token is turned into "", so page script always receives a string; the
		// value is also cached in mAppToken.
		if (TextUtils.isEmpty(token)) {
			token = "";
		}
		mAppToken = token;
		return token;
	}

	public void setMyUrl(final String url, final String mun) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty mun hides the top-bar counter, and any other value shows it with that
				// text; mun must not be null.
				if (mun.equals("")) {
					mTopbarMunText.setVisibility(View.GONE);
				} else {
					mTopbarMunText.setVisibility(View.VISIBLE);
					mTopbarMunText.setText(mun);
				}
				mMyUrl = url;
				mMarginRighMgView.setVisibility(View.VISIBLE);
				mGiftMgView.setVisibility(View.VISIBLE);
				mMarginRighMgView
						.setBackgroundResource(R.mipmap.activity_webview_help_img);

				mGiftMgView.setBackgroundResource(R.mipmap.activity_webview_my_img);

			}
		});
	}

	public void refreshPage() {
		// mWebView is set only in initView, so a call that arrives before the view exists does
		// nothing.
		if (mWebView != null) {
			this.initData(this.addUrl());
		}
	}

	public void downloadGame(final String mGameId, final String mDownloadUrl,
			final String mIcon, final String mName) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// With no connection a toast is shown and nothing is queued. On a connection other
				// than Wi-Fi the user must confirm first, and only Wi-Fi starts the download
				// straight away.
				if (!NetworkConnectUtil.isNetworkConnected(getActivity())) {
					// 判断当前网络是否连接
					ToastUtils.showToast(getActivity(),
							"请求失败，请检查网络");
					return;
				} else if (!NetworkUtil.isWifiConnected(getActivity())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage("当前为非wifi环境，是否继续下载？");
					builder.setTitle("提示");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								// Cancel only closes the dialog, so the download is never started.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					builder.setPositiveButton("继续",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startDownload(mGameId, mDownloadUrl, mIcon,
											mName);
								}
							});
					builder.show();

				} else {
					// 开始下载
					startDownload(mGameId, mDownloadUrl, mIcon, mName);
				}
			}

		});

	}

	private void startDownload(String mGameId, String mDownloadUrl,
			String mIcon, String mName) {
		// Items are looked up by the download URL plus "__1"; isInDownloadLists uses the same key,
		// so both agree on whether a game is already known.
		DownloadItem downloadItem = YoYoApplication.downloadManager
				.getDownloadItem(mDownloadUrl + "__1");
		if (downloadItem == null) { // 判断游戏是否已经加入过下载列表
			HashMap<String, String> downloadMap = new HashMap<String, String>();
			// The appid gets a "yx" suffix here, whereas startDownloadInHomePage uses the raw id;
			// lookups still match because they go by URL, not by appid.
			downloadMap.put("appid", mGameId + "yx");
			downloadMap.put("size", "10000000");
			downloadMap.put("down_url", mDownloadUrl);// 下载链接
			downloadMap.put("icon", mIcon);// 图片url
			downloadMap.put("package", "com.threeyx.game");// 游戏包名
			downloadMap.put("title", mName);
			downloadMap.put("version", "1");
			YoYoApplication.downloadManager.startDownload(YoYoApplication.downloadManager.creatDownloadItem(downloadMap));
			Intent intent = new Intent(getActivity(), MyDownloadActivity.class);
			startActivity(intent);

		} else {
			// The checks run in a fixed order: an installed package is launched, a finished
			// download (status 3) opens its APK for install, status 1 or 5 only opens the download
			// list, and any other status restarts the existing item before opening the list.
			if (PackageInfoUtil.isInstalledByPackageName(
					downloadItem.downloadBean.getPackageName())) {// 已经安装则直接打开
				PackageInfoUtil.startActivityByPackageName(downloadItem.downloadBean.getPackageName());
			} else if (downloadItem.downloadBean.getStatus() == 3) {// 已经下载完成提示安装

				File file = new File(downloadItem.downloadBean.getFilePath());
				// If the finished file has been deleted, nothing happens at all: no install starts
				// and no message is shown.
				if (file.exists()) {
					Intent in = OpenIntent.getApkFileIntent(file);
					YoYoApplication.getInstance().startActivity(in);
				}
			} else if (downloadItem.downloadBean.getStatus() == 1
					|| downloadItem.downloadBean.getStatus() == 5) {

				Intent intent = new Intent(getActivity(),
						MyDownloadActivity.class);
				startActivity(intent);

			} else {
				YoYoApplication.downloadManager.startDownload(downloadItem);// 开始下载
				Intent intent = new Intent(getActivity(),
						MyDownloadActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Runs the same network and Wi-Fi check as downloadGame, but hands off to
	 * startDownloadInHomePage, which reports through toasts instead of leaving the current screen.
	 */
	public void downloadGames(final String mGameId, final String mDownloadUrl,
			final String mIcon, final String mName) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (!NetworkConnectUtil.isNetworkConnected(getActivity())) {
					// 判断当前网络是否连接
					ToastUtils.showToast(getActivity(),
							"请求失败，请检查网络");
					return;
				} else if (!NetworkUtil.isWifiConnected(getActivity())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage("当前为非wifi环境，是否继续下载？");
					builder.setTitle("提示");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					builder.setPositiveButton("继续",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startDownloadInHomePage(mGameId,
											mDownloadUrl, mIcon, mName);
								}
							});
					builder.show();

				} else {
					// 开始下载
					startDownloadInHomePage(mGameId, mDownloadUrl, mIcon, mName);
				}
			}

		});
	}

	private void startDownloadInHomePage(String mGameId, String mDownloadUrl,
			String mIcon, String mName) {

		// The branches mirror startDownload, but each outcome only shows a toast; nothing is
		// launched or installed, and no screen is opened.
		DownloadItem downloadItem = YoYoApplication.downloadManager
				.getDownloadItem(mDownloadUrl + "__1");
		if (downloadItem == null) { // 判断游戏是否已经加入过下载列表
			HashMap<String, String> downloadMap = new HashMap<String, String>();
			downloadMap.put("appid", mGameId);
			downloadMap.put("size", "10000000");
			downloadMap.put("down_url", mDownloadUrl);// 下载链接
			downloadMap.put("icon", mIcon);// 图片url
			downloadMap.put("package", "com.threeyx.game");// 游戏包名
			downloadMap.put("title", mName);
			downloadMap.put("version", "1");
			YoYoApplication.downloadManager.startDownload(YoYoApplication.downloadManager
					.creatDownloadItem(downloadMap));
			ToastUtils.showToast(getActivity(), "开始下载游戏");

		} else {
			if (PackageInfoUtil.isInstalledByPackageName(
					downloadItem.downloadBean.getPackageName())) {// 已经安装则提示安装了
				ToastUtils.showToast(getActivity(), "游戏已经安装过了");
			} else if (downloadItem.downloadBean.getStatus() == 3) {// 已经下载完成则提示下载过了

				File file = new File(downloadItem.downloadBean.getFilePath());
				if (file.exists()) {
					// A status of 3 with a missing file shows no toast and starts nothing.
					ToastUtils.showToast(getActivity(), "游戏已经下载过了");
				}
			} else if (downloadItem.downloadBean.getStatus() == 1
					|| downloadItem.downloadBean.getStatus() == 5) {

				ToastUtils.showToast(getActivity(), "游戏正在下载");

			} else {
				// Any status other than 1, 3 or 5 restarts the existing item rather than creating
				// a duplicate entry.
				YoYoApplication.downloadManager.startDownload(downloadItem);// 开始下载
				ToastUtils.showToast(getActivity(), "游戏正在下载");
			}
		}

	}

	public boolean isInDownloadLists(String url) {
		// This only checks whether the download manager holds an item under this key; the item may
		// be in any status, including finished.
		DownloadItem downloadItem = YoYoApplication.downloadManager
				.getDownloadItem(url + "__1");
		return downloadItem != null;
	}
}
