/*
 * Hosts a web page in a WebView and lets that page drive native screens through a JavaScript
 * bridge. initView inflates the layout, configures the WebView and its clients, registers a
 * login-change receiver, loads the subclass URL from addUrl through initData, then calls
 * initSonData. The activity itself is exposed to page scripts as "zx", so its public methods are
 * what scripts call: they open other screens, set share data, show top-bar buttons, and start or
 * check game downloads. The mClearHistory flag is set by refreshPage and the login receiver and
 * consumed in onPageFinished. Top-bar and input state is hidden by clearPageButtomState on every
 * navigation and shown again only by script calls.
 */
package com.ixdedex.yoyo.generic.bcl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jy.library.android.download.DownloadItem;
import com.jy.library.util.NetworkConnectUtil;
import com.jy.library.util.OpenIntent;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.MainActivity;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivity;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivityWithExtendParams;
import com.ixdedex.yoyo.generic.activity.discover.ActivityCenter;
import com.ixdedex.yoyo.generic.activity.discover.ActivityDetail;
import com.ixdedex.yoyo.generic.activity.discover.AppRecommendActivity;
import com.ixdedex.yoyo.generic.activity.discover.CommentBoxActivity;
import com.ixdedex.yoyo.generic.activity.discover.MiniOldGameActivity;
import com.ixdedex.yoyo.generic.activity.discover.SignInActivity;
import com.ixdedex.yoyo.generic.activity.discover.SubscribeActivity;
import com.ixdedex.yoyo.generic.activity.discover.WebdiscuzzActivity;
import com.ixdedex.yoyo.generic.activity.discover.WechatActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftCollectionActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.activity.gift.PayGiftActivity;
import com.ixdedex.yoyo.generic.activity.my.MyDownloadActivity;
import com.ixdedex.yoyo.generic.activity.my.MyMessageActivity;
import com.ixdedex.yoyo.generic.activity.my.MyMessageDetailActivity;
import com.ixdedex.yoyo.generic.activity.search.ZiXunDetailActivity;
import com.ixdedex.yoyo.generic.common.NetworkUtil;
import com.ixdedex.yoyo.generic.common.PackageInfoUtil;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.common.UIHelper;
import com.ixdedex.yoyo.generic.fragment.PayFragment;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

/**
 * Subclasses supply the start URL (addUrl), extra setup (initSonData) and the three top-bar click
 * handlers; the base class owns the WebView, its progress bar and the comment input row.
 */
public abstract class WebViewActivity extends BaseActivity implements View.OnClickListener{
	protected WebView mWebView;
	
	/**
	 * Share fields start empty and are filled only by setShare. clearPageButtomState hides the
	 * share button but does not reset them, so they keep the last page's values.
	 */
	protected String mShareTitle="";
	protected String mShareCon="";
	protected String mShareUrl="";
	protected String mShareHeader="";
	protected String mAppToken;
	/**
	 * URL passed in by page script through either setMyUrl overload, together with showing the
	 * top-bar button.
	 */
	protected String mMyUrl;
	private ProgressBar mProgressBar;
	protected RelativeLayout mInputView;
	protected EditText mSendEdit;
	protected Button mSendBtn;	
	protected Button mSendBtnAdd;
	/**
	 * Set by setActivityID from page script and forwarded to the comment box as "activity_id"; it
	 * stays null until a page calls it.
	 */
	protected String mActivityId;
	private WebReloadReceiver mWebReloadReceiver;
	/**
	 * Never reassigned, so initView always registers the login receiver and onDestroy always
	 * unregisters it.
	 */
	private boolean mIsNeedReloadDataOnUserLogin = true;
	/**
	 * Set before a reload so that onPageFinished wipes the back history once the reloaded page has
	 * loaded.
	 */
	private boolean mClearHistory = false;
	
	@Override
	public void onClick(View view) {
		// All four views of the comment row share one path. A logged-in user gets the comment box;
		// anyone else is sent to the login screen instead.
		switch (view.getId()) {
		case R.id.et_sendmessage:
		case R.id.inpit_view:
		case R.id.btn_send:
		case R.id.btn_sendjia:			
			if(YoYoApplication.mIsLogin){
				Intent intent=new Intent(this,CommentBoxActivity.class);
				intent.putExtra("activity_id", mActivityId);
				// Request code 1 is what onActivityResult matches to reload the page after a
				// comment is posted.
				this.startActivityForResult(intent, 1);
				StartUtils.enterActivityAnim(this);
			}else{
				startActivity(LoginAndRegisterActivity.class);
				StartUtils.enterLoginAnim(this);
			}
			break;
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result code 1 and a "success" message reloads, so the new comment
		// shows on the page; any other result leaves the page untouched.
		if(requestCode ==1 && resultCode==1){
			String message=data.getStringExtra("message");
			if("success".equals(message)){
				mWebView.reload();
			}
		}
	}
	
	/**
	 * 配置WebView的设置
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void configWebviewSettings() {
		// Called from initView after the views are found: the clients set here use mProgressBar
		// and, through clearPageButtomState, mInputView.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 允许JavaScrip
		webSettings.setUseWideViewPort(true);// 设置双击改变页面的大小
		webSettings.setDomStorageEnabled(true);// 用DOM存储
		// 设置缓存路径
		webSettings.setAppCacheEnabled(true);// 允许使用缓存
		String cachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webSettings.setAppCachePath(cachePath);
		webSettings.setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)
		webSettings.setLoadWithOverviewMode(true);// 网页自适应屏幕，只缩放，高质量(效果最差)
		// Appends a fixed marker to the device's default user agent, so every request from this
		// WebView carries it.
		String USER_AGENT_STRING = webSettings.getUserAgentString() 
				+ " Rong/2.0";
		webSettings.setUserAgentString(USER_AGENT_STRING);
		// Pages are always fetched from the network, even though the app cache is enabled and
		// given a path above.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		mWebView.setWebViewClient(new WebViewClient(){
			//另开界面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links load inside this WebView by returning false, after the top
				// bar is reset. Any other scheme, for example "tel:", goes to the system as
				// ACTION_VIEW. If nothing handles it, the error is only logged, and true is still
				// returned so the WebView does not try to load it.
				if (url.startsWith("http://") || url.startsWith("https://")) {// 重新加载界面
					clearPageButtomState();//清空页面右上角状态
					return false;
				} else {// 打开到别的地址
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						Log.i("ZX","异常为："+e.toString());
					}
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				clearPageButtomState();
			}
			
			/**
			 * 页面加载完成
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After a refresh, the first finished page that is not the error page clears
				// history and drops the flag. While the error page is shown the flag stays set, so
				// a later good load still clears. The error page always clears history, so Back
				// from it leaves the activity.
				if(mClearHistory && !url.equals("file:///android_asset/error.html")){
					mClearHistory = false;
				    mWebView.clearHistory();
				}else if(url.equals("file:///android_asset/error.html")){
					mWebView.clearHistory();
				}
			}
			
			/**
			 * 使用自定义404
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the failed page with the bundled error page. Its load then reaches the
				// error branch of onPageFinished.
				view.loadUrl("file:///android_asset/error.html");
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Below 100 it is shown again if hidden and updated, so
				// each new load brings the bar back.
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
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		// Bridge calls from page scripts do not arrive on the UI thread. That is why the bridge
		// methods that touch views wrap their work in runOnUiThread.
		mWebView.addJavascriptInterface(this, "zx");
	}
	protected abstract String addUrl();
	@Override
	protected void initView(LayoutInflater inflater) {
		// Views must be looked up before configWebviewSettings runs and before any page event
		// calls clearPageButtomState.
		View view = inflater.inflate(R.layout.activity_web_view, null);
		mProgressBar=(ProgressBar) view.findViewById(R.id.web_view_proBar);
		mWebView=(WebView) view.findViewById(R.id.web_view_webVi);
		//输入框
		mInputView=(RelativeLayout) view.findViewById(R.id.inpit_view);
		mSendBtn=(Button) view.findViewById(R.id.btn_send);
		mSendEdit=(EditText) view.findViewById(R.id.et_sendmessage);
		mSendBtnAdd=(Button) view.findViewById(R.id.btn_sendjia);
		addToContentLayout(view);
		configWebviewSettings();
		if(mIsNeedReloadDataOnUserLogin){
			mWebReloadReceiver = new WebReloadReceiver();
			IntentFilter intentFilter = new IntentFilter();//注册接收登陆事件的接收者
			intentFilter.addAction("com.ixdedex.action_login_state_changed");
			// Registered with the app's inner permission, so only senders holding it can deliver
			// the login-state broadcast.
			registerReceiver(mWebReloadReceiver, intentFilter, AppConfig.PERMISSION_INNER_BROADCAST, null);
		}
		// The first page load starts before subclass setup in initSonData; click listeners are
		// attached last.
		initData(addUrl());
		initSonData();
		mInputView.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		mSendEdit.setOnClickListener(this);
		mSendBtnAdd.setOnClickListener(this);
	}
	protected abstract void initSonData();
	@Override
	protected void onDestroy() {
		// Unregisters only when initView registered a receiver, so an activity destroyed before
		// initView ran does not unregister one it never had.
		if(mWebReloadReceiver != null){
			unregisterReceiver(mWebReloadReceiver);
		}
		super.onDestroy();
	}
	@Override
	protected void loadData() {
		// Also reached from WebReloadReceiver. The null check covers a call made before initView
		// has found the WebView.
		if(mWebView!=null){
			mWebView.reload();
		}
	}
	/**
	 * 加载页面，非.html地址附加公共参数
	 * @param url
	 */
	@SuppressLint("JavascriptInterface")
	protected void initData(String url){
		String urlToLoad = "";
		// URLs ending in ".html" load unchanged. Any other non-empty URL, for example one ending
		// in "list?id=3", is joined with the application's context parameters by
		// UrlUtils.joinUrls. A null or empty url leaves urlToLoad empty and that is loaded.
		if(!TextUtils.isEmpty(url)){
			if(url.endsWith(".html")){
				urlToLoad = url;
			}else{
				urlToLoad = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
			}
		}
		Log.v("HttpClient", "url："+urlToLoad);
		mWebView.loadUrl(urlToLoad);
	}
	@Override
	protected abstract void onLeftMgViewClick();
	@Override
	protected abstract void onRightMgViewClick();
	
	@Override
	protected abstract void onMarginRighMgViewClick();

	
	//下载监听器
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {

			// Downloads are not handled in-app: the file URL is handed to whatever app views it
			// through ACTION_VIEW.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	/**
	 * 菜单、返回键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and resets the top bar for the previous
		// page. Only when there is no history does the activity's own back handling run.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
			mWebView.goBack();// 返回前一个页面
			clearPageButtomState();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 当page变化的时候是否会对之前设置的页面状态有影响的数据，随着页面一起变化
	 */
	protected void clearPageButtomState(){
		// Hides the help, "my", share and badge views and the comment row. Runs on page start, on
		// in-WebView link loads and on back navigation, so each page must re-request them through
		// setMyUrl, setShare or showComment.
		mMarginRighMgView.setVisibility(View.GONE);
		mRightMgView.setVisibility(View.GONE);
		mRighMgView.setVisibility(View.GONE);
		mTopbarMunText.setVisibility(View.GONE);
		mInputView.setVisibility(View.GONE);
	}
	/**
	 * Opens the image viewer on the given picture list at the given index.
	 */
	public void showWebImage(final String[] pics,final int position) {
		UIHelper.startImageViewerActivity(mContext, pics, position);
	}
	/**
	 * 进入礼包详情
	 */
	public void startGiftDetails(final String activity_id,String game_id){
		// Records an analytics event keyed by the gift's activity id before opening the gift
		// detail screen.
		MobclickAgent.onEvent(mContext, "UM_EVENT_INFO_GIFT", activity_id);
		Intent intent = new Intent(mContext, GiftDetailActivity.class);
		intent.putExtra("activity_id", activity_id);
		startActivity(intent);
	}
	/**
	 * 进入游戏详情
	 */
	public void startGameDetails(String game_id){
		Intent intent=new Intent(mContext,NewGameDetailActivity.class);
		intent.putExtra("game_id", game_id);
		startActivity(intent);
	}
	/**
	 * 隐藏标题栏的左边按钮
	 */
	public void hideLeftImg() {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}
	public void showLeftImg(){
		runOnUiThread(new Runnable() {
			public void run() {
				mLeftMgView.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * 进入资讯详情
	 */
	public void goConsultingActivity(String url,String game_id){
		// Only the URL is forwarded to the article screen.
		Intent intent=new Intent(mContext,ZiXunDetailActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	/**
	 * 进入论坛帖子详情
	 */
	public void goWebdiscuzzActivity(String url,String title){
		Intent intent=new Intent(mContext,WebdiscuzzActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}
	
	/**
	 * The type picks the target screen. An empty type or "3" opens the forum post. "16" opens the
	 * detail screen for a real activity id (non-empty and not "0") and the activity list
	 * otherwise. Any other type, such as "5", starts nothing.
	 */
	public void goWebdiscuzzActivity(String url,String title,String type,String activityId){
		if(TextUtils.isEmpty(type) || type.equals("3")){
			Intent intent=new Intent(mContext,WebdiscuzzActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			startActivity(intent);
		}else if(type.equals("16")){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(!TextUtils.isEmpty(activityId) && !activityId.equals("0")){
				intent.setClass(mContext, ActivityDetail.class);
				intent.putExtra("activity_id", activityId);
				mContext.startActivity(intent);
			}else{
				intent.setClass(mContext, ActivityCenter.class);
				mContext.startActivity(intent);
			}
		}
	}
	
	public void showComment(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mInputView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 设置分享信息
	 */
	public void setShare(final String title,final String con,final String url,final String img){
		// Shows the share button and stores title and content at once. The share URL gets
		// isshare=1: with no query it becomes url?isshare=1; with a query but no isshare, for
		// example "p?a=1", it becomes "p?a=1&isshare=1"; with isshare already set it is kept as
		// is.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mRighMgView.setVisibility(View.VISIBLE);
				mRighMgView.setBackgroundResource(R.mipmap.common_share_group);
				mShareTitle=title;
				mShareCon=con;
				if(!TextUtils.isEmpty(url)){
					try{
			            // Query access throws on non-hierarchical URIs such as "mailto:x". The
			            // catch then leaves mShareUrl at its previous value, while the image is
			            // still stored below.
			            Set<String> paramKeys = Uri.parse(url).getQueryParameterNames();
			            if(paramKeys.size()==0){
			            	mShareUrl=url+"?isshare=1";
			            }else{
			            	String isshare=Uri.parse(url).getQueryParameter("isshare");
			            	if(isshare==null){
			            		mShareUrl=url+"&isshare=1";
			            	}else{
			            		mShareUrl=url;
			            	}
			            }
			           }catch (Exception e) { 
			                e.printStackTrace(); 
			           }
					mShareHeader=img;
				}
			}
		});
	}
	/**
	 * 进入网页
	 */
	public void goWebActivity(String turnURL,String title){
		StartUtils.StartTo(this, mContext, DefWebViewActivity.class, turnURL, title);
	}
	//获取用户id
	public String getUID() {
		// Reads the user id from the account kept in shared preferences.
		String user_id=SharePreferenceUtil.getAccount(mContext).getUser_id();
		return user_id;
	}
	/**
	 * 进入游戏推荐跳转
	 */
	public void startRecommendedApplication(String cjId){
		StartUtils.StartTo(this, cjId, mContext, AppRecommendActivity.class);
	}
	/**
	 * 进入3yx跳转
	 */
	public void start3yx(String url){
		StartUtils.StartToDef3yxWebViewActivity(this, url);
	}
	/**
	 * 进入签到
	 */
	public void startSignInActivity(){
		Intent intent=new Intent(mContext,SignInActivity.class);
		// The flag extra is set to true for every launch from the page.
		intent.putExtra("title", "签到");
		intent.putExtra("flag", true);
		startActivity(intent);
	}
	
	/**
	 * 进入礼包周边（Collection）
	 */
	public void startGiftCollectionActivity(String id){
		Intent intent=new Intent(mContext,GiftCollectionActivity.class);
		intent.putExtra("collection_id", id);
		startActivity(intent);
	}
	/**
	 * 进入微信公众号
	 */
	public void startWechatActivity(){
		Intent intent=new Intent();
		intent.setClass(mContext,WechatActivity.class);
		intent.putExtra("title", "微信公众号");
		startActivity(intent);
	}
	/**
	 * 排行榜
	 */
	public void startRankingActivity(){
		StartUtils.StartToDefWebview(this, "http://img.gamesite.example/templates/default/app/v204/rank.html?");
	}
	/**
	 * 我的频道-新订阅
	 */
	public void startPublishActivity(){
		StartUtils.StartToWithTitle(this, mContext, SubscribeActivity.class, "订阅");
	}
	/**
	 * 消息列表
	 */
	public void startMyMessageActivity(){
		StartUtils.StartTo(this, mContext, MyMessageActivity.class);
	}
	
	/**
	 * 启动消息详情页面
	 * @param id 消息id，可以有消息列表传入
	 */
	public void startMessageDetailActivity(String id){
		StartUtils.StartTo(this, mContext, MyMessageDetailActivity.class, id);
	}
	/**
	 * 启动活动站
	 */
	public void startHatenaActivity(){
		ToastUtils.showToast(mContext, "activity 进入绝对领域");
	}
	
	public void setActivityID(String activity_id){
		mActivityId = activity_id;
	}
	/**
	 * 进入小游戏
	 */
	public void startMinigameActivity(){
		Intent intent=new Intent();
		intent.setClass(mContext,MiniOldGameActivity.class);
		intent.putExtra("title", "手机页游");
		startActivity(intent);
	}
	/**
	 * 设置webview的标题
	 * @param title
	 */
	public void setWebTitle(final String title){
		runOnUiThread(new Runnable() {
			public void run() {
				mCenterTv.setText(title);
			}
		});
	}
	/**
	 * Swaps the back icon for a text button labelled with the close text and sets the title. This
	 * is a different top-bar layout from the one setWebTitle keeps.
	 */
	public void setYOYOTitle(final String title){
		runOnUiThread(new Runnable() {
			public void run() {
				mLeftMgView.setVisibility(View.GONE);
				mSkipBtn.setVisibility(View.VISIBLE);
				mSkipBtn.setText("关闭");
				mCenterTv.setText(title);
			}
		});
	}
	/**
	 * 关闭当前activity
	 */
	public void finishActivity(){
		// Before closing, tells the screen underneath to refresh. A web parent reloads through
		// refreshPage, which also clears its history. A main-screen parent gets the static flag
		// that asks the wallet to refresh later. With no parent found, it just finishes.
		Activity parent = YoYoApplication.getInstance().getParentActivity(this);
		if(parent != null){
			if(parent instanceof WebViewActivity){
				WebViewActivity act = (WebViewActivity) parent;
				act.refreshPage();
			}else if(parent instanceof MainActivity){
				//刷新钱包
				PayFragment.NEED_FRFRESH = true;
			}
		}
		finish();
	}
	
	public String getAppToken(){
		// A missing token is returned as an empty string, so page scripts never receive null.
		String appToken = SharePreferenceUtil.getAccount(mContext).getApp_token();
		if(TextUtils.isEmpty(appToken)){
			appToken = "";
		}
		return appToken;
	}
	
	public void startWebWithExtendParams(String url){
		StartUtils.StartTo(this, mContext, DefWebViewActivityWithExtendParams.class, url, "");
	}
	
	public void startLuckyDraw(String url){
		StartUtils.StartTo(this, mContext, DefWebViewActivityWithExtendParams.class, url, "");
	}
	
	/**
	 * 用户需要重新登录
	 */
	public void reLogin(){
		// Logs the user out before opening the login screen. The "jsReLogin" extra marks that the
		// page script asked for it.
		YoYoApplication.doUserLogout();
		Intent intent = new Intent(mContext,LoginAndRegisterActivity.class);
		intent.putExtra("jsReLogin", true);
		startActivity(intent);
	}
	public void startPayActivity(String activity_id,String game_id){
		ToastUtils.showToast(mContext, "activity  进入首冲礼包详情");
		Intent intent=new Intent(mContext,PayGiftActivity.class);
		intent.putExtra("activity_id", activity_id);
		intent.putExtra("game_id", game_id);
		startActivity(intent);
	}
	
	//设置yoyo中的Url
	public void setMyUrl(final String url){
		// Shows the "my" button with its icon and stores the URL for the subclass's top-bar click
		// handling.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMyUrl = url;
				mRightMgView.setVisibility(View.VISIBLE);
				mRightMgView.setBackgroundResource(R.mipmap.activity_webview_my_img);
			}
		});
	}
	//设置右上角的消息
	
	public void setMyUrl(final String url,final String mun){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty badge text hides the badge; any other text is shown. This overload also
				// shows the help button beside the "my" button.
				if(mun.equals("")){
					mTopbarMunText.setVisibility(View.GONE);
				}else{
					mTopbarMunText.setVisibility(View.VISIBLE);
					mTopbarMunText.setText(mun);
				}
				mRightMgView.setVisibility(View.VISIBLE);
				mMarginRighMgView.setVisibility(View.VISIBLE);
				mMarginRighMgView.setBackgroundResource(R.mipmap.activity_webview_help_img);
				mRightMgView.setBackgroundResource(R.mipmap.activity_webview_my_img);
				mMyUrl = url;
			}
		});
	}
	public void refreshPage(){
		// Sets the flag before reloading, so onPageFinished clears history once the reloaded page
		// finishes. Both steps run on the UI thread, in that order.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mClearHistory = true;
				mWebView.reload();
			}
		});
	}
	
	public String getWebSign(String key){
		String sign = "";
		try {
			// The key is URL-decoded as UTF-8 before signing, for example "a%3D1%26b%3D2" becomes
			// "a=1&b=2". If decoding throws, the sign stays an empty string.
			sign = KeyGenerator.generateKeyByParams(URLDecoder.decode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sign;
	}
	
	/**
	 * Reacts only to the login-state action. It reloads with history clearing, so pages opened
	 * before login cannot be reached with Back.
	 */
	class WebReloadReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			 // 对相应的广播事件做出相应的处理
			 if(intent.getAction().equals("com.ixdedex.action_login_state_changed")){
				 mClearHistory = true;
				 loadData();
			 }
		}
	}
	
	public void joinGameUnoin(String str ){
		Intent intent = new Intent();
		// Opens the given URI with an implicit intent. If no app on the device handles it, the
		// user is told the client is not installed.
		intent.setData(Uri.parse(str));
		try{
			startActivity(intent);
		}catch(Exception e){
			ToastUtils.showToast(mContext, "当前设备上未安装QQ客户端");
		}
	}

	/**
	 * 新游下载
	 * @param mGameId
	 * @param mDownloadUrl
	 * @param mIcon
	 * @param mName
	 */
	public void downloadGame(final String mGameId,final String mDownloadUrl,final String mIcon,final String mName) {
		// Checks the network first. With no connection it only shows a toast. On a non-wifi
		// connection it asks for confirmation, and only "continue" starts the download while
		// "cancel" does nothing. On wifi it starts at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!NetworkConnectUtil.isNetworkConnected(WebViewActivity.this)) {
					ToastUtils.showToast(WebViewActivity.this, "请求失败，请检查网络");
					return;
				}else if(!NetworkUtil.isWifiConnected(WebViewActivity.this)){
					AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
					builder.setMessage("当前为非wifi环境，是否继续下载？");
					builder.setTitle("提示");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
					builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startDownload(mGameId, mDownloadUrl,mIcon, mName);
						}
					});
					builder.show();
				}else{
					startDownload(mGameId, mDownloadUrl, mIcon,mName);
				}
			}
		});
	}

	private void startDownload(String mGameId,String mDownloadUrl,String mIcon,String mName) {
		// Items are keyed by the download URL plus "__1", the same key isInDownloadLists checks.
		DownloadItem downloadItem = YoYoApplication.downloadManager.getDownloadItem(mDownloadUrl + "__1");
		if (downloadItem == null){
			HashMap<String,String>downloadMap = new HashMap<String, String>();
			// New items get the game id with "yx" appended as app id, plus fixed size, package and
			// version values. The user is then taken to the download list.
			downloadMap.put("appid", mGameId + "yx");
			downloadMap.put("size", "10000000");
			downloadMap.put("down_url", mDownloadUrl);
			downloadMap.put("icon", mIcon);
			downloadMap.put("package", "com.threeyx.game");
			downloadMap.put("title", mName);
			downloadMap.put("version", "1");
        	DownloadItem item = YoYoApplication.downloadManager.creatDownloadItem(downloadMap);
			YoYoApplication.downloadManager.startDownload(item);
			Intent intent = new Intent(WebViewActivity.this, MyDownloadActivity.class);
			startActivity(intent);
		}else if (PackageInfoUtil.isInstalledByPackageName(downloadItem.downloadBean.getPackageName())) {
			PackageInfoUtil.startActivityByPackageName(downloadItem.downloadBean.getPackageName());
		} else if (downloadItem.downloadBean.getStatus() == 3) {// 已下载完成，安装apk
			File file = new File(downloadItem.downloadBean.getFilePath());
			if (file.exists()) {
				Intent in = OpenIntent.getApkFileIntent(file);
				YoYoApplication.getInstance().startActivity(in);
			} else {// 安装包已不存在，重新下载
				downloadItem.downloadBean.setDownLength(0L);
				YoYoApplication.downloadManager.startDownload(downloadItem);
				Intent intent = new Intent(WebViewActivity.this, MyDownloadActivity.class);
				startActivity(intent);
			}
		} else if (downloadItem.downloadBean.getStatus() != 1
				&& downloadItem.downloadBean.getStatus() != 5) {// 未在下载或等待中，重新开始下载
			YoYoApplication.downloadManager.startDownload(downloadItem);
			Intent intent = new Intent(WebViewActivity.this, MyDownloadActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(WebViewActivity.this, MyDownloadActivity.class);
			startActivity(intent);
		}
	}
	/**新版本游戏下载
	 * @param mGameId:appId
	 * @param mDownloadUrl:下载地址
	 * @param mIcon：游戏图标地址
	 * @param mName：游戏名称
	 */
	@SuppressWarnings("deprecation")
	public void downloadGames(final String mGameId,final String mDownloadUrl,final String mIcon,final String mName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!NetworkConnectUtil.isNetworkConnected(WebViewActivity.this)) {
					ToastUtils.showToast(WebViewActivity.this, "请求失败，请检查网络");
					return;
				}else if(!NetworkUtil.isWifiConnected(WebViewActivity.this)){
					AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
					builder.setMessage("当前为非wifi环境，是否继续下载？");
					builder.setTitle("提示");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
					builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startDownloadInHomePage(mGameId, mDownloadUrl,mIcon, mName);
						}
					});
					builder.show();
				}else{
					startDownloadInHomePage(mGameId, mDownloadUrl, mIcon,mName);
				}
			}
		});
	}
	public boolean isInDownloadLists(String url){
		// Checks with the same URL-plus-"__1" key as the two download paths, so it reports true
		// for an item in any state.
		DownloadItem downloadItem = YoYoApplication.downloadManager.getDownloadItem(url + "__1");
		if(downloadItem == null){
			return false;
		}else{
			return true;
		}
	}
	private void startDownloadInHomePage(String mGameId,String mDownloadUrl,String mIcon,String mName) {
		// Differs from startDownload in three ways. The app id has no "yx" suffix. Results are
		// only shown as toasts, with no screen change. A finished item whose file is missing shows
		// nothing and is not restarted.
		DownloadItem downloadItem = YoYoApplication.downloadManager.getDownloadItem(mDownloadUrl + "__1");
		if (downloadItem == null) {
			HashMap<String,String>downloadMap = new HashMap<String, String>();
			downloadMap.put("appid", mGameId);
			downloadMap.put("size", "10000000");
			downloadMap.put("down_url", mDownloadUrl);
			downloadMap.put("icon", mIcon);
			downloadMap.put("package", "com.threeyx.game");
			downloadMap.put("title", mName);
			downloadMap.put("version", "1");
        	DownloadItem item = YoYoApplication.downloadManager.creatDownloadItem(downloadMap);
			YoYoApplication.downloadManager.startDownload(item);
			ToastUtils.showToast(WebViewActivity.this, "开始下载游戏");
		}else if (PackageInfoUtil.isInstalledByPackageName(downloadItem.downloadBean.getPackageName())) {
			ToastUtils.showToast(WebViewActivity.this, "游戏已经安装过了");
		} else if (downloadItem.downloadBean.getStatus() == 3) {// 已下载完成
			File file = new File(downloadItem.downloadBean.getFilePath());
			if (file.exists()) {
				ToastUtils.showToast(WebViewActivity.this, "游戏已经下载过了");
			}
		} else if (downloadItem.downloadBean.getStatus() != 1
				&& downloadItem.downloadBean.getStatus() != 5) {// 未在下载或等待中，重新开始下载
			YoYoApplication.downloadManager.startDownload(downloadItem);
			ToastUtils.showToast(WebViewActivity.this, "游戏正在下载");
		} else {
			ToastUtils.showToast(WebViewActivity.this, "游戏正在下载");
		}
	}
	
}
