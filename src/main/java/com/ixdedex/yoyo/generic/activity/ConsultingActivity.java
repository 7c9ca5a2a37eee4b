/*
 * Shows a web page from the intent's "url" extra in a WebView and, when a "game_id" extra other
 * than "0" is given, a list of related gifts below it. initView reads the extras and hands off to
 * homepageInit, which configures the WebView, loads the page and starts the gift request. The
 * result comes back through mHandler, which fills mGifts and the adapter. onActivityResult and the
 * list's click listener later read that same list. Scripts in the page call back into the activity
 * through the "zx" bridge, MyChromeClient swaps the WebView for a full-screen custom view, and the
 * back key steps through web history first.
 */
package com.ixdedex.yoyo.generic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListViewGiftAdapter;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.user.IUserManager;

import java.util.ArrayList;
import java.util.List;

public class ConsultingActivity extends BaseActivity {
	private FrameLayout frameLayout = null;
	private LinearLayout con_lay;
	private WebView mNewsWebView;
	/**
	 * game_id defaults to "0", which means no gift lookup; uid stays empty for device logins.
	 */
	private String url, game_id = "0", uid = "";
	private PullToRefreshListView mChooseGiftList;
	private ListViewGiftAdapter mAdapter;
	/**
	 * Replaced wholesale by mHandler on a successful load, so the click listener and
	 * onActivityResult always see the latest list.
	 */
	private List<GiftItemBean> mGifts = new ArrayList<GiftItemBean>();
	private LinearLayout mConsultingLay, mProgressLay;
	private Button mSeeMore;
	private YoYoApplication mApp;

	BaseProgressDialog mProgressDialog;

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.activity_consulting, null);
		addToContentLayout(view);
		mApp = (YoYoApplication) getApplication();
		// If the intent has no extras, getExtras() returns null and the resulting exception lands
		// here; a missing "game_id" key instead yields null, which homepageInit treats like "0".
		try {
			url = getIntent().getExtras().getString("url");
			game_id = getIntent().getExtras().getString("game_id");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "页面数据获取失败，请重试。", Toast.LENGTH_SHORT).show();
		}

		mCenterText.setText(getString(R.string.consulting));
		mLeftImg.setVisibility(View.VISIBLE);

		homepageInit(view);

	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	@SuppressLint("JavascriptInterface")
	private void homepageInit(View view) {
		frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);
		con_lay = (LinearLayout) view.findViewById(R.id.con_lay);
		mNewsWebView = (WebView) view.findViewById(R.id.news_webview);
		mChooseGiftList = (PullToRefreshListView) view
				.findViewById(R.id.choose_gift_list);
		mConsultingLay = (LinearLayout) view
				.findViewById(R.id.consulting_lay);
		mProgressLay = (LinearLayout) view.findViewById(R.id.progress_lay);
		mSeeMore = (Button) view.findViewById(R.id.see_more);
		WebSettings webSettings = mNewsWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mNewsWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只在本页内打开资讯站点的链接，其他站点交给浏览器，不让它们调用 zx 接口
				Uri uri = Uri.parse(url);
				String newsHost = Uri.parse(ConsultingActivity.this.url).getHost();
				if (newsHost != null && newsHost.equalsIgnoreCase(uri.getHost())) {
					view.loadUrl(url);
				} else {
					StartUtils.openOutside(ConsultingActivity.this, uri);
				}
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress layout stays visible until the first page finishes loading.
				mProgressLay.setVisibility(View.GONE);
			}
		});

		chromeClient = new MyChromeClient();
		mNewsWebView.setWebChromeClient(chromeClient);
		mNewsWebView.getSettings().setJavaScriptEnabled(true);
		// Serves cached content when present, even if stale, and only falls back to the network
		// otherwise.
		mNewsWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mNewsWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mNewsWebView.setHorizontalScrollBarEnabled(false);
		mNewsWebView.setVerticalScrollBarEnabled(false);
		// The suffix is appended to the device's default user agent rather than replacing it.
		String USER_AGENT_STRING = mNewsWebView.getSettings()
				.getUserAgentString() + " Rong/2.0";
		mNewsWebView.getSettings().setUserAgentString(USER_AGENT_STRING);
		mNewsWebView.getSettings().setSupportZoom(false);
		mNewsWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mNewsWebView.getSettings().setLoadWithOverviewMode(true);
		// Exposes this activity's public methods to page scripts under the name "zx", for example
		// zx.startGiftDetails(aid, gid).
		mNewsWebView.addJavascriptInterface(ConsultingActivity.this, "zx");
		mNewsWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mNewsWebView.loadUrl(url);
		// Device logins send an empty uid with the gift request; other logins send the account's
		// uid.
		if (mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN) {
			uid = "";
		} else {
			uid = YoYoApplication.getInstance().getUserManager().getUserInfo().getUid();
		}
		
		// A null or "0" game id hides the gift section and skips the request; otherwise the result
		// is delivered asynchronously to mHandler.
		if (game_id == null || game_id.equals("0")) {
			mConsultingLay.setVisibility(View.GONE);
		} else {
			HttpRequestHelper.getInstance().getRelativeBag(this, null, game_id, mHandler,
					uid, "4");
		}

		// Hands the same game id on so the next screen can list its gifts.
		mSeeMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConsultingActivity.this,
						RecommendGiftActivity.class);
				intent.putExtra("game_id", game_id);
				startActivity(intent);
			}
		});
		mLeftImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// 防止退出后视频还在播放
				mNewsWebView.loadUrl("javascript:detailRemoveVideo()");
			}
		});

	}

	// 只用于更新礼包领取状态
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || data.getExtras() == null) {
			return;
		} else {
			String a_id = data.getExtras().getString("activity_id");
			boolean a_flag = data.getExtras().getBoolean("activity_flag");

			// Only the first gift whose activity_id matches is considered. Its flag is set to 9
			// only when activity_flag is true, and the loop returns at the first match either way.
			for (int i = 0; i < mGifts.size(); i++) {
				String mG_a_id = mGifts.get(i).getActivity_id();
				if (mG_a_id != null && mG_a_id.equals(a_id)) {
					if (a_flag) {
						mGifts.get(i).setActivity_flag(9);
						mAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		}
	}

		/**
		 * Created during field initialisation, so messages are handled on the main thread and
		 * views can be touched directly. Code 200 carries the gift list in msg.obj, and every
		 * other code shows the failure toast.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (ConsultingActivity.this != null) {
				switch (msg.what) {
				case 200: // 获取礼包正常
					mGifts = (List<GiftItemBean>) msg.obj;
					// An empty result hides the section, but an adapter is still attached so later
					// lookups work on an empty list.
					if (mGifts.size() < 1) {
						if (ConsultingActivity.this != null)
							Toast.makeText(ConsultingActivity.this, "暂无相关礼包",
									Toast.LENGTH_SHORT).show();
						mConsultingLay.setVisibility(View.GONE);
					}
					mAdapter = new ListViewGiftAdapter(ConsultingActivity.this,
							mGifts);
					mChooseGiftList.setAdapter(mAdapter);
					mChooseGiftList
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View view, int position,
										long id) {
									Intent mintent = new Intent(
											ConsultingActivity.this,
											GiftAndGameDetailActivity.class);
									// Positions from the pull-to-refresh list include header rows.
									// With one header, position 1 maps to index 0 in mGifts.
									int index = position - ((ListView) parent).getHeaderViewsCount();
									mintent.putExtra(
											"activity_id",
											mGifts.get(index)
													.getActivity_id() + "");
									mintent.putExtra(
											"content_id",
											mGifts.get(index).getGame_id()
													+ "");
									mintent.putExtra("rela", "has");
									mintent.putExtra("mode", 1);
									startActivity(mintent);
								}
							});
					break;
				case 501:	
					Toast.makeText(ConsultingActivity.this, "推荐礼包获取失败",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(ConsultingActivity.this, "推荐礼包获取失败",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			}
		};
	/**
	 * Swaps the WebView for a full-screen view the page requests, such as video, and restores the
	 * layout when that view is dismissed.
	 */
	public class MyChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// Only one custom view is shown at a time; a second request is declined immediately
			// through its own callback.
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			} else {
				con_lay.setVisibility(View.GONE);
				// The surrounding content is hidden and the WebView is taken out of the frame so
				// the custom view fills it.
				frameLayout.removeView(mNewsWebView);
				frameLayout.addView(view);
				myView = view;
				myCallBack = callback;
			}

		}

		@Override
		public void onHideCustomView() {
			if (myView != null) {
				con_lay.setVisibility(View.VISIBLE);
				frameLayout.removeView(myView);
				myView = null;
				// Tells the WebView the custom view is gone, after the local reference has been
				// cleared.
				myCallBack.onCustomViewHidden();
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Writes page console output to logcat with its source and line for debugging.
			Log.d("ZR", consoleMessage.message() + " at "
					+ consoleMessage.sourceId() + ":"
					+ consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}

	}

	/**
	 * Non-null exactly while a custom view from onShowCustomView is on screen, and set back to
	 * null in onHideCustomView.
	 */
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	private WebChromeClient chromeClient = null;

	/**
	 * Called by page scripts through the "zx" bridge. Bridge calls do not run on the UI thread, so
	 * the activity is started via runOnUiThread, with final copies of the arguments for the
	 * Runnable.
	 */
	public void startGiftDetails(String activity_id, String game_id) {
		Log.i("ZX", "js调用android代码>>>进入礼包详情");
		final String activity_id1 = activity_id;
		final String game_id1 = game_id;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ConsultingActivity.this,
						GiftAndGameDetailActivity.class);
				intent.putExtra("activity_id", activity_id1);
				intent.putExtra("content_id", game_id1);
				startActivity(intent);
			}
		});

	}

	/**
	 * Opens the same detail screen as startGiftDetails, but with only a content id and mode 2.
	 */
	public void startGameDetails(String game_id) {
		Log.i("ZX", "js调用android代码>>>进入游戏详情");
		final String game_id1 = game_id;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ConsultingActivity.this,
						GiftAndGameDetailActivity.class);
				intent.putExtra("content_id", game_id1);
				intent.putExtra("mode", 2);
				startActivity(intent);
			}
		});

	}

	/**
	 * Starts a new instance of this activity on top of the current one, letting a page open
	 * another page with its own gift section.
	 */
	public void goConsultingActivity(String url, String game_id) {
		final String url1 = url;
		final String game_id1 = game_id;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ConsultingActivity.this,
						ConsultingActivity.class);
				intent.putExtra("url", url1);
				intent.putExtra("game_id", game_id1);
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history and is consumed. With no history left it
		// falls through to the default handling, which leaves the screen. Every other key goes to
		// the default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mNewsWebView.canGoBack()) {
			mNewsWebView.goBack();
			mNewsWebView.loadUrl("javascript:detailRemoveVideo()");
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			mNewsWebView.loadUrl("javascript:detailRemoveVideo()");
			result = super.onKeyDown(keyCode, event);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
