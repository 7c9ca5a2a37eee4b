/*
 * Shows the detail screen for one gift activity: it reads the activity and game ids from the
 * launching intent and fills the header views from a gift detail bean. That bean is fetched over
 * the network, or read from a JSON copy cached in shared preferences when offline. Below the
 * header a WebView loads a signed portal page, and the activity itself is bound into that page as
 * a JavaScript object whose methods run on the UI thread. A login-state broadcast, registered in
 * onCreate and released in onDestroy, reloads the page with a freshly signed URL.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.discover.WebdiscuzzActivity;
import com.ixdedex.yoyo.generic.bcl.BaseShareActivity;
import com.ixdedex.yoyo.generic.bean.gift.GiftDetailBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ShareUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.GiftManager;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.UrlUtils;
import com.ixdedex.yoyo.generic.widget.ProgressWebView;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Fields are filled once in initView and initWeb; mGiftDetailBean stays null until detail data
 * arrives, which gates sharing.
 */
public class PayGiftActivity extends BaseShareActivity implements View.OnClickListener {
	private RoundedImageView mHeaderMgView;// 头像
	private TextView mGameNameTv;// 游戏名
	private TextView mGiftNameTv;// 礼包名
	private TextView mLastPercentTv;
	private ImageView mNoMoneyMgView;// 免费img
	private TextView mNoMoneyTv;// 免费tv
	private ImageView mJiFenMgView;// 积分
	private TextView mJiFenTv;// 积分tv
	private ImageView mEnergyMgView;// 悠点
	private TextView mEnergyTv;// 悠点tv
	private ImageView mRmbMgView;// 人民币
	private TextView mRmbTv;// 人民币
	private TextView mAndroidTv;// 安卓
	private TextView mIosTv;// IOS
	private TextView mIosYueYuTv;// 越狱
	private TextView mLibaoContentTv;// 礼包内容
	private ProgressBar mProgressBar;// web进度条
	private String mGameId;// 游戏ID
	private String mActivityId;// 活动ID
	private GiftDetailBean mGiftDetailBean;// 礼包详情
	private LoginSuccessChangeReceiver mLoginChangeReceiver;
	private String mAppToken;// 三游戏token
	/**
	 * Written by the JavaScript-facing getAppToken on the UI thread and read back on the calling
	 * thread after the task completes.
	 */
	private ProgressWebView mWebView;// 加载Url
	/**
	 * Host that the current WebView page must match for the JavaScript-facing methods to act.
	 */
	private static final String PORTAL_HOST = "i.giftportal.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered on the application object, not the activity, so onDestroy
		// must unregister it there or it outlives this screen.
		mLoginChangeReceiver = new LoginSuccessChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixdedex.action_login_state_changed");
		// Only senders holding the inner-broadcast permission can deliver this action.
		YoYoApplication.getInstance().registerReceiver(mLoginChangeReceiver, intentFilter, AppConfig.PERMISSION_INNER_BROADCAST, null);
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mLeftMgView.setVisibility(View.VISIBLE);
		mRighMgView.setVisibility(View.VISIBLE);
		// The ids must be read before initWeb and initData below, since getReloadUrl and the
		// detail request both use them.
		if (getIntent() != null) {
			Intent intent = getIntent();
			mActivityId = intent.getStringExtra("activity_id");
			mGameId = intent.getStringExtra("game_id");
		} else {
			showReloadView();
		}
		// Inflated without a parent and handed to addToContentLayout, so layout params come from
		// that container.
		View view = inflater.inflate(R.layout.activity_pay_gift_detail, null);
		mHeaderMgView = (RoundedImageView) view.findViewById(R.id.activity_gift_detail_header_mgView);
		mGameNameTv = (TextView) view.findViewById(R.id.activity_gift_detail_game_name_tv);
		mGiftNameTv = (TextView) view.findViewById(R.id.activity_gift_detail_name_tv);
		mLastPercentTv = (TextView) view.findViewById(R.id.activity_gift_detail_last_tv);
		mNoMoneyMgView = (ImageView) view.findViewById(R.id.activity_gift_detail_free_img);
		mNoMoneyTv = (TextView) view.findViewById(R.id.activity_gift_detail_free_tv);
		mJiFenMgView = (ImageView) view.findViewById(R.id.activity_gift_detail_jifen_mgView);
		mJiFenTv = (TextView) view.findViewById(R.id.activity_gift_detail_jifen_tv);
		mEnergyMgView = (ImageView) view.findViewById(R.id.activity_gift_detail_energy_mgView);
		mEnergyTv = (TextView) view.findViewById(R.id.activity_gift_detail_energy_tv);
		mRmbMgView = (ImageView) view.findViewById(R.id.activity_gift_detail_rmb_mgView);
		mRmbTv = (TextView) view.findViewById(R.id.activity_gift_detail_rmb_tv);
		mAndroidTv = (TextView) view.findViewById(R.id.activity_gift_detail_android_tv);
		mIosTv = (TextView) view.findViewById(R.id.activity_gift_detail_IOS_tv);
		mIosYueYuTv = (TextView) view.findViewById(R.id.activity_gift_detail_JailBreak_tv);
		mLibaoContentTv = (TextView) view.findViewById(R.id.activity_gift_detail_libao_content_tv);
		mHeaderMgView.setOnClickListener(this);
		addToContentLayout(view);
		// initWeb must come before initData, because both initData branches call mWebView.loadUrl.
		initWeb(view);
		initData();
	}

	private void initWeb(View view) {
		mProgressBar = (ProgressBar) view.findViewById(R.id.web_view_proBar);
		mWebView = (ProgressWebView) view.findViewById(R.id.activity_gift_detail_webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);// 水平的滚动条
		mWebView.setVerticalScrollBarEnabled(false);// 垂直的滚动条
		mWebView.getSettings().setAppCacheEnabled(true);
		// Appends a marker to the platform user agent so the loaded page can recognise this host
		// app.
		String USER_AGENT_STRING = mWebView.getSettings().getUserAgentString() + " Rong/2.0";
		mWebView.getSettings().setUserAgentString(USER_AGENT_STRING);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mWebView.setHorizontalScrollbarOverlay(true);
		// Forces the WebView to the full screen height, whatever height the layout file declares.
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = manager.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
		layoutParams.height = height;
		mWebView.setLayoutParams(layoutParams);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// After an error the current URL is the local asset page, so isPortalUrl fails and
				// the JavaScript-facing methods do nothing until refreshPage reloads.
				view.loadUrl("file:///android_asset/error.html");
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hides the bar at 100 and shows it again when a later load reports lower
				// progress.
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

		mWebView.loadUrl(getReloadUrl());
		// Exposes this activity's public methods to page scripts under the name zx.
		mWebView.addJavascriptInterface(this, "zx");
	}

	private String getReloadUrl() {
		// The sign covers only uid and timestamp; game id and activity id are appended unsigned.
		// For example uid 42 and timestamp t give "uid=42&timestamp=t&sign=<sign of
		// both>&yoyo_gameid=...&activity_id=...".
		String uid = SharePreferenceUtil.getAccount(mContext).getUser_id();
		String timeStamp = TimeUtils.getTimeStamp();
		List<KeyGenerator.UrlParameterBean> paramList = new ArrayList<KeyGenerator.UrlParameterBean>();
		paramList.add(new KeyGenerator.UrlParameterBean("uid", uid));
		paramList.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
		// A new timestamp is taken on every call, so each reload carries a fresh signature.
		String sign = KeyGenerator.getSign(paramList);
		String params = "uid=" + uid + "&timestamp=" + timeStamp + "&sign=" + sign + "&yoyo_gameid=" + mGameId + "&activity_id=" + mActivityId;
		String url = UrlUtils.joinUrls("http://i.giftportal.example/threeyxapi/loginJump", params, YoYoApplication.getContextParam());
		return url;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both branches end in either showContentView or showReloadView; the online branch does so
		// later, from the callback.
		showLoadingView();
		if (YoYoApplication.mNetState == 0) {// 没有网络
			ToastUtils.showToast(mContext, "请求失败，请检查网络");
			// The cache is keyed by the activity id and written by the online branch below after a
			// successful fetch.
			String data = SharePreferenceUtil.getString(mContext, mActivityId, null);
			if (!TextUtils.isEmpty(data)) {
				mGiftDetailBean = JSON.parseObject(data, GiftDetailBean.class);
				showData(mGiftDetailBean);
				mWebView.loadUrl(getReloadUrl());
				showContentView();
			} else {
				showReloadView();
			}
		} else {// 有网络
			// The page load starts at once, in parallel with the detail request, rather than
			// waiting for its result.
			mWebView.loadUrl(getReloadUrl());
			String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
			// Passes this activity as the request owner; onDestroy passes the same object to
			// cancelAll.
			GiftManager.getGiftDetail(this, mActivityId, null, user_id, GiftDetailBean.class, new GiftManager.OnResultListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void OnResult(boolean result, Object obj) {
					if (result && obj != null) {
						// Only the first element is used; an empty list or a false result shows
						// the reload view.
						List<GiftDetailBean> list = (List<GiftDetailBean>) obj;
						if (null != list && list.size() > 0) {
							mGiftDetailBean = list.get(0);
							showData(mGiftDetailBean);
							// Circular reference detection is off so the cached JSON holds plain
							// nested objects that parseObject can read back.
							String detailData = JSON.toJSONString(mGiftDetailBean, SerializerFeature.DisableCircularReferenceDetect);
							SharePreferenceUtil.saveString(mContext, mActivityId, detailData);
							showContentView();
						} else {
							showReloadView();
						}
					} else {
						showReloadView();
					}
				}
			});
		}
	}

	/**
	 * 显示主页面数据
	 * 
	 * @param bean
	 */
	private void showData(GiftDetailBean bean) {
		ImageLoaderUtils.loadImg(bean.getActivity_logo(), mHeaderMgView, mOptions);
		mGameNameTv.setText(bean.getGame_name());
		mGiftNameTv.setText(bean.getShort_activity_name());
		String platform = bean.getPlatform();
		// The codes combine as flags: iOS 1, Android 2, jailbreak 4, so 6 = 2 + 4 shows Android
		// and jailbreak. A non-numeric value makes parseInt throw.
		if (null != platform) {
			int plaf = Integer.parseInt(platform);
			switch (plaf) {
			case 1:// ios
				// Views are only ever set visible here, never hidden, so values outside 1 to 7
				// leave them as the layout set them.
				mIosTv.setVisibility(View.VISIBLE);
				break;
			case 2:// android
				mAndroidTv.setVisibility(View.VISIBLE);
				break;
			case 3:// android,ios
				mAndroidTv.setVisibility(View.VISIBLE);
				mIosTv.setVisibility(View.VISIBLE);
				break;
			case 4:// 越狱
				mIosYueYuTv.setVisibility(View.VISIBLE);
				break;
			case 5:// ios,越狱
				mIosTv.setVisibility(View.VISIBLE);
				mIosYueYuTv.setVisibility(View.VISIBLE);
				break;
			case 6:// android,越狱
				mAndroidTv.setVisibility(View.VISIBLE);
				mIosYueYuTv.setVisibility(View.VISIBLE);
				break;
			case 7:// android,ios,越狱
				mAndroidTv.setVisibility(View.VISIBLE);
				mIosTv.setVisibility(View.VISIBLE);
				mIosYueYuTv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		// Null content and content that filters down to empty both show the placeholder text.
		String content = bean.getBase_info() == null ? null : StringFilter(bean.getBase_info());
		if (TextUtils.isEmpty(content))
			mLibaoContentTv.setText("暂无礼包内容");
		else
			mLibaoContentTv.setText(Html.fromHtml(content.trim()));
	}

	/**
	 * 将全角括号和感叹号换成半角，并去掉『』
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		String sp = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(sp);
		return m.replaceAll("").trim();
	}

	@Override
	protected void loadData() {
		initData();
	}

	@Override
	protected void onLeftMgViewClick() {
		finish();
		StartUtils.outActivityAnim(this);
	}

	@Override
	protected void onRightMgViewClick() {
		// Sharing needs loaded details, so taps before data arrives are ignored.
		if (mGiftDetailBean == null) {
			return;
		}
		if (YoYoApplication.mNetState == 0) {
			ToastUtils.showToast(mContext, "网络异常，请检查网络");
		} else {
			// The HTML base info is reduced to plain text for the share summary, with null treated
			// as empty.
			ShareUtils.share(this, mGiftDetailBean.getActivity_name(), Html.fromHtml(mGiftDetailBean.getBase_info() == null ? "" : mGiftDetailBean.getBase_info()).toString(), mGiftDetailBean.getShare_url(), mGiftDetailBean.getActivity_logo(), null, false);
			mShareTerraceLay.startAnimation(showAction);
			mShareLay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onMarginRighMgViewClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_gift_detail_header_mgView:// 头像
			// Opens the portal with only the game id, without the uid, timestamp and sign that
			// getReloadUrl adds.
			String url = "http://i.giftportal.example/threeyxapi/loginJump?yoyo_gameid=" + mGameId;
			StartUtils.StartToDef3yxWebViewActivity(this, url);
			break;
		}
	}

	// 登录状态的广播接收者
	public class LoginSuccessChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the portal page so it is signed with whichever account is now stored.
			if (intent.getAction().equals("com.ixdedex.action_login_state_changed")) {
				refreshPage();
			}
		}
	}

	/**
	 * Offers a jump to the login screen; both buttons close the dialog.
	 */
	private void showDia() {
		final AlertDialogYOYO dialog = new AlertDialogYOYO(this, R.style.alertDialog_style);
		dialog.setMessage("登录超时，请重新登录");
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(LoginAndRegisterActivity.class);
				StartUtils.enterLoginAnim(PayGiftActivity.this);
				dialog.cancel();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	// 给三游戏提供的js。启动游戏论坛
	public void goWebdiscuzzActivity(final String url, final String title) {
		// Script calls arrive off the UI thread, so reading the WebView URL and starting the
		// activity are posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The URL is checked when the runnable runs, not when the script calls, so it
				// reflects the page showing at that moment.
				if (!isPortalUrl(mWebView.getUrl())) {
					return;
				}
				Intent intent = new Intent(mContext, WebdiscuzzActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
	}

	// 给三游戏提供的js。拿token的
	public String getAppToken() {
		// JS calls this on its own thread; the page url is read on the UI thread and waited for.
		FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
				if (!isPortalUrl(mWebView.getUrl())) {
					// Pages off the portal host, including the local error page, receive an empty
					// token.
					mAppToken = "";
					return;
				}
				mAppToken = SharePreferenceUtil.getAccount(mContext).getApp_token();
				// A null or empty stored token is normalised to an empty string.
				if (TextUtils.isEmpty(mAppToken)) {
					mAppToken = "";
				}
			}
		}, null);
		runOnUiThread(task);
		try {
			task.get();
		} catch (Exception e) {
			return "";
		}
		return mAppToken;
	}

	/**
	 * Requires an http or https scheme and an exact host match ignoring case, so file URLs and
	 * other hosts, even subdomains of the portal host, return false.
	 */
	private static boolean isPortalUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		return PORTAL_HOST.equalsIgnoreCase(uri.getHost());
	}

	// 给三游戏提供的js。重新登录给老用户的。
	public void reLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isPortalUrl(mWebView.getUrl())) {
					return;
				}
				Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
				// The extra tells the login screen that this login was requested by the page
				// script.
				intent.putExtra("jsReLogin", true);
				startActivity(intent);
				StartUtils.enterLoginAnim(PayGiftActivity.this);
			}
		});
	}

	// 给三游戏提供的js。刷新回这个填充的页面
	public void refreshPage() {
		// Reloads the signed entry URL whatever page is showing; the login broadcast receiver uses
		// this too.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(getReloadUrl());
			}
		});
	}

	// 给三游戏提供的js。启动三游戏游戏内嵌浏览器
	public void start3yx(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isPortalUrl(mWebView.getUrl())) {
					return;
				}
				// Starts the embedded browser screen with the URL exactly as the script supplied
				// it.
				StartUtils.StartToDef3yxWebViewActivity(PayGiftActivity.this, url);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoginChangeReceiver != null) {
			YoYoApplication.getInstance().unregisterReceiver(mLoginChangeReceiver);
			mLoginChangeReceiver = null;
		}
		// Cancels outstanding requests owned by this activity, the same object passed to
		// getGiftDetail, so no callback runs against a destroyed screen.
		HttpClient.getQueue().cancelAll(this);
	}
}
