/*
 * Builds the expanded floating panel that shows a web page inside a WebView, sized by screen
 * orientation and display height, with a popup menu and close buttons that call MyWindowManager.
 * The static url must be set before this view is constructed; the small window sets it just before
 * opening this one. While the WebView loads pages it records the page being loaded in
 * currentPageUrl, calls the page's packageDataGetMethod with game_id after each load, and falls
 * back to a bundled asset page on error. Page scripts reach this object as "zx", and getUID and
 * getAppToken return account data only when isOwnPage accepts currentPageUrl. viewWidth and
 * viewHeight are published statically once the panel is sized.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jy.library.http.AsyncHttpClient;
import com.jy.library.util.DensityUtil;
import com.jy.library.util.NetworkConnectUtil;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.MainActivity;
import com.ixdedex.yoyo.generic.activity.SplashActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 浮窗
 * 
 */
public class FloatWindowBigView extends LinearLayout {

	/**
	 * 记录大悬浮窗的宽度
	 */
	public static int viewWidth;
	/**
	 * 记录大悬浮窗的高度
	 */
	public static int viewHeight;
	/**
	 * 记录跳转的地址
	 */
	public static String url;

	/**
	 * Tracks whether the popup is showing, so a second tap on either plus control dismisses it
	 * instead of showing it again.
	 */
	private boolean logo=false;
	/**
	 * popwindow
	 */
	private PopupWindow mPopupWindow;

	/**
	 * WebView悬浮窗口
	 */
	private ProgressWebView web;

	/**
	 * Inserted as-is, unquoted, as the argument of the JavaScript call after every page load, so
	 * it must read as a valid script expression such as a number.
	 */
	public static String game_id;
	private String uid="";
	private String app_token;
	/**
	 * 当前WebView中显示的页面地址
	 */
	private volatile String currentPageUrl;
	Context context;
	/**
	 * Preferences file "package", read for the "floating_tab" string needed to rebuild the small
	 * window on close.
	 */
	private SharedPreferences sharedPreferences;

	public FloatWindowBigView(Context context) {
		super(context);
		this.context = context;
		sharedPreferences=context
				.getSharedPreferences("package", 0);
		LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
		View bigWindowLayout = findViewById(R.id.big_window_layout);
		// =========修改WebView显示========
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		Log.i("ZX","屏幕高度为："+height);
		// Landscape uses 400x300 dp when the reported display height is exactly 480 pixels and
		// 400x350 dp otherwise; portrait uses 300x350 dp. Every case is centered.
		if (isScreenChange()) { // 横屏
			if (height==480) {
				LinearLayout.LayoutParams PARA = new LinearLayout.LayoutParams(
						DensityUtil.dp2px(context, 400),
						DensityUtil.dp2px(context, 300));
				PARA.gravity = Gravity.CENTER;
				bigWindowLayout.setLayoutParams(PARA);
			}else{
				LinearLayout.LayoutParams PARA = new LinearLayout.LayoutParams(
						DensityUtil.dp2px(context, 400),
						DensityUtil.dp2px(context, 350));
				PARA.gravity = Gravity.CENTER;
				bigWindowLayout.setLayoutParams(PARA);
			}
			

		} else {
			LinearLayout.LayoutParams PARA = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(context, 300),
					DensityUtil.dp2px(context, 350));
			PARA.gravity = Gravity.CENTER;
			bigWindowLayout.setLayoutParams(PARA);
		}

		// Read back after sizing; dp2px has already converted to pixels, so these static values
		// are pixel sizes.
		viewWidth = bigWindowLayout.getLayoutParams().width;
		viewHeight = bigWindowLayout.getLayoutParams().height;
		// 弹窗
		mPopupWindow = PopupHelper.createFloatingPopupWindow(context);
		mPopupWindow.getContentView().findViewById(R.id.stop_floating)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyWindowManager.removeBigWindow(context);
						MyWindowManager.removeSmallWindow(context);
					}
				});
		mPopupWindow.getContentView().findViewById(R.id.access_yoyo)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 友盟统计点击进入游游
						MobclickAgent.onEvent(context, "UM_EVENT_FLOAT_CLICK");
						Intent i = new Intent(context, SplashActivity.class);
						i.putExtra("float", true);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
				});
		// web展示
		web = (ProgressWebView) findViewById(R.id.floating_window_web);
		web.setProgressDrawable(context.getResources().getDrawable(
				R.drawable.barcolor1));//加载条

		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);

		web.setWebViewClient(new WebViewClient() {
			// 截取URL并在当前WebView中加载
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading into the same view and returning true keeps followed links inside this
				// WebView rather than handing them to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Set when a load starts, so later isOwnPage checks judge the page now loading,
				// not the previous one.
				currentPageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished load, including the fallback asset page.
				web.loadUrl("javascript:packageDataGetMethod(" + game_id + ")");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// The fallback is a file URL under android_asset, so isOwnPage still treats it as
				// an own page.
				web.loadUrl("file:///android_asset/index.html");
			}
		});
		WebSettings settings = web.getSettings();
		web.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		web.getSettings().setJavaScriptEnabled(true);

		if (url.indexOf("?") == -1) {
			url = url + "?" + AsyncHttpClient.getFIXED_PARAMETERS();
		} else {
			url = url + "&" + AsyncHttpClient.getFIXED_PARAMETERS();
		}
		web.loadUrl(url);
		// Every public method of this view, including getUID, getAppToken and startGiftDetails,
		// becomes callable from page script under the name "zx".
		web.addJavascriptInterface(this, "zx");
		// 点击事件
		final View cha=findViewById(R.id.floating_cha);
		final View jia=findViewById(R.id.floating_jia);
		View cha_img=findViewById(R.id.cha);
		View jia_img=findViewById(R.id.jia);
		// The plus icon and its container share the same toggle, and both anchor the popup to jia
		// with a -15 pixel x offset.
		jia_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!logo) {
					mPopupWindow.showAsDropDown(jia, -15, 0);
					logo=true;
					
				}else {
					mPopupWindow.dismiss();
					logo=false;
				}
			}
		});
		jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!logo) {
					mPopupWindow.showAsDropDown(jia, -15, 0);
					logo=true;
					
				}else {
					mPopupWindow.dismiss();
					logo=false;
				}
			}
		});
		// Restores the small window from the stored tab string. With no stored value the string is
		// empty, and the small view then asks to be removed.
		cha_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭大悬浮窗，恢复小悬浮窗
				MyWindowManager.removeBigWindow(context);
				MyWindowManager.createSmallWindow(context,
						sharedPreferences.getString("floating_tab", ""));
			}
		});
		cha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭大悬浮窗，恢复小悬浮窗
				MyWindowManager.removeBigWindow(context);
				MyWindowManager.createSmallWindow(context,
						sharedPreferences.getString("floating_tab", ""));
			}
		});
	}

	/**
	 * 启动详情
	 * 
	 * @param activity_id
	 *            礼包id
	 * @param game_id
	 *            游戏id
	 */
	public void startGiftDetails(String activity_id, String game_id) {
		Log.i("ZX", "js调用android代码>>>进入礼包详情");
		// MainActivity is started first and GiftDetailActivity second, both as new tasks, so the
		// detail screen ends up above the main screen. The game_id argument is passed on as
		// "content_id".
		Intent intent1 = new Intent(context, MainActivity.class);
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent1.putExtra("float", true);
		context.startActivity(intent1);
		Intent intent3 = new Intent(context, GiftDetailActivity.class);
		intent3.putExtra("activity_id", activity_id);
		intent3.putExtra("content_id", game_id);
		intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent3);
	}

	/**
	 * 获得uid
	 * 
	 * @return 用户uid
	 */
	public String getUID() {
		// Returns "0" when no user is logged in or the current page is not an own page; otherwise
		// it returns the stored user id. The result is also kept in the uid field.
		if (!YoYoApplication.mIsLogin || !isOwnPage()) {
			uid = "0";
		} else {
			uid = SharePreferenceUtil.getAccount(YoYoApplication.getInstance())
					.getUser_id();
		}
		return uid;
	}

	/**
	 * 获得app_token
	 * 
	 * @return 用户app_token
	 */
	public String getAppToken() {

		// Returns an empty token when no user is logged in, when the page is foreign, when the
		// stored token is null, or when reading the account throws.
		if (!YoYoApplication.mIsLogin || !isOwnPage()) {
			app_token = "";
		} else {
			try {
				app_token = SharePreferenceUtil.getAccount(
						YoYoApplication.getInstance()).getApp_token();
				if (app_token == null) {
					app_token = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				app_token = "";
			}
		}
		return app_token;
	}

	/**
	 * 当前页面是否属于浮窗加载的站点或本地资源页
	 */
	private boolean isOwnPage() {
		// The volatile field is read once, so every check in this call uses the same value even if
		// a page load on another thread updates it.
		String page = currentPageUrl;
		if (page == null || url == null) {
			return false;
		}
		Uri pageUri = Uri.parse(page);
		// File pages are accepted only under the android_asset prefix.
		if ("file".equalsIgnoreCase(pageUri.getScheme())) {
			return page.startsWith("file:///android_asset/");
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(pageUri.getHost());
	}

	/**
	 * 返回屏幕是否是横屏
	 * 
	 * @return 如果是横屏返回true，反之返回false
	 */
	public boolean isScreenChange() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向

		// Orientations other than landscape, including undefined, count as portrait.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}

	/**
	 * 刷新页面
	 */
	public void refreshPage() {
		// Reloads url, which already carries the appended fixed parameters, only when a network is
		// connected; otherwise it shows a toast.
		if (!NetworkConnectUtil.isNetworkConnected(context)) {
			ToastUtils.showToast(context, "请求失败，请检查网络");
		} else {

			web.loadUrl(url);
		}
	}
	
}
