package com.ixdedex.yoyo.generic.activity.discover;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jy.library.util.DeviceUtil;
import com.jy.library.util.L;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.bcl.BaseShareActivity;
import com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean;
import com.ixdedex.yoyo.generic.common.DialogUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ShareUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;

import org.egret.runtime.webview.EgretRuntimeWebView;

/**
 * 小游戏播放页面
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
public class GamePlayingActivity extends BaseShareActivity {

    private String mUid;
    private ImageView loadingView;
    private Animation rotateAnim;
    private WebView gamePlayingWebView;
    private GamePlayingWebChromeClient chromeClient;
    private boolean isShareDoing = false;// 分享面板打开期间不再重复处理H5页面触发的操作
    private SmallGameItemBean.GameListBean game;
    private YoYoApplication mApp;
    private String desc;
    // Static, so it is shared by all instances; only the getter and setter below touch it here.
    private static Long LastShareSmallGameTime = 0L;
    // Public and static: showShare overwrites it with the current game's id, so it keeps the id of
    // the last game whose share panel was opened.
    public static String game_id = "";
    private GetShareGameScoreReciever mReciever;
    // Defaults to "2" when no bean arrives; "1" means landscape orientation and a hidden top bar.
    String screen = "2";
    ViewGroup mRootView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the landscape request is made before the base class's
        // onCreate runs; getScreen must not return null here, since equals is called on it.
        game = (SmallGameItemBean.GameListBean) getIntent().getSerializableExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN");
        if (game != null) {
            screen = game.getScreen();
            if (screen.equals("1")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        mReciever = new GetShareGameScoreReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixdedex.share_game_score");
        // Only broadcasts from senders holding AppConfig.PERMISSION_INNER_BROADCAST are delivered;
        // onDestroy unregisters the receiver.
        registerReceiver(mReciever, intentFilter, AppConfig.PERMISSION_INNER_BROADCAST, null);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initView(LayoutInflater inflater) {
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotation);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        mLeftMgView.setVisibility(View.VISIBLE);
        mRighMgView.setVisibility(View.GONE);
        // Inflated without a parent; addToContentLayout attaches it at the end of initView.
        mRootView = (ViewGroup) inflater.inflate(R.layout.activity_game_playing, null);
        mApp = (YoYoApplication) getApplication();
        // A null or empty id means no login, and loadUrl then loads the bare game URL.
        mUid = SharePreferenceUtil.getAccount(mContext).getUser_id();
        loadingView = (ImageView) mRootView.findViewById(R.id.loading_03);
        loadingView.startAnimation(rotateAnim);
        chromeClient = new GamePlayingWebChromeClient();
        gamePlayingWebView = (WebView) mRootView.findViewById(R.id.web_game);
        gamePlayingWebView.setWebViewClient(new GamePlayingWebClient());
        String orignalUA = gamePlayingWebView.getSettings().getUserAgentString();
        // The suffix is appended to the WebView's default user agent rather than replacing it.
        gamePlayingWebView.getSettings().setUserAgentString(orignalUA + " EgretRuntime/1.0.0/yoyo");
        gamePlayingWebView.getSettings().setJavaScriptEnabled(true);
        gamePlayingWebView.getSettings().setAppCacheEnabled(true);
        gamePlayingWebView.getSettings().setDomStorageEnabled(true);
        gamePlayingWebView.getSettings().setUseWideViewPort(true);
        gamePlayingWebView.getSettings().setLoadWithOverviewMode(true);
        gamePlayingWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        gamePlayingWebView.setWebChromeClient(chromeClient);
        // Page scripts reach this activity under the name zx; shouldOverrideUrlLoading keeps pages
        // from other hosts out of this WebView.
        gamePlayingWebView.addJavascriptInterface(this, "zx");
        // The runtime is bound to the WebView before the first load, and loadUrl then reports each
        // URL to it.
        EgretRuntimeWebView.getInstance().run(this, gamePlayingWebView);
        if (screen.equals("1")) {
            hideTopBar();
        }
        // Loading starts before mLoadingView and mLoadingFailureView are looked up; this works
        // because WebViewClient callbacks arrive after initView returns.
        loadUrl();

        mLoadingView = mRootView.findViewById(R.id.loading_view);
        mLoadingFailureView = mRootView.findViewById(R.id.loading_failure_view);

        addToContentLayout(mRootView);

        loadData();
    }

    // Requires a non-null game. Example: with uid 42, a URL ending in /play becomes
    // /play?uid=42&device_id=<uuid>&app_id=1001&game_id=<id>, and one ending in /play?a=1 becomes
    // /play?a=1&uid=42&… with the rest unchanged.
    private void loadUrl() {
        String url;
        if (mUid != null && !mUid.equals("")) {
            if (game.getUrl().indexOf("?") == -1) {
                url = game.getUrl() + "?" + "uid=" + mUid + "&device_id=" + DeviceUtil.getDeviceUuid(this) + "&app_id=1001" + "&game_id=" + game.getGameId();
            } else {
                url = game.getUrl() + "&" + "uid=" + mUid + "&device_id=" + DeviceUtil.getDeviceUuid(this) + "&app_id=1001" + "&game_id=" + game.getGameId();
            }

            gamePlayingWebView.loadUrl(url);
            // The runtime is told the exact URL that was loaded, including the added parameters.
            EgretRuntimeWebView.getInstance().gameURLChanged(url);
        } else {
            gamePlayingWebView.loadUrl(game.getUrl());
            EgretRuntimeWebView.getInstance().gameURLChanged(game.getUrl());
        }
    }

    /*
     * 游戏分享布局
     */
    private void share(View view) {
        // Finds the share panel views and starts the panel hidden; showShare needs these fields
        // set.
        mShareLay = (RelativeLayout) view.findViewById(R.id.share_lay);
        mShareLay.setVisibility(View.GONE);
        mShareTerraceLay = (LinearLayout) view.findViewById(R.id.share_terrace_lay);
    }

    @Override
    public void animation() {
        // showAction slides the view up from one full own height below into place over 300 ms;
        // hideAction does the reverse, and fillAfter keeps each final position.
        showAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        showAction.setDuration(300);
        showAction.setFillAfter(true);
        hideAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        hideAction.setDuration(300);
        hideAction.setFillAfter(true);
        menuShowed = false;
    }

    @Override
    protected void loadData() {

        // A 12-character name shows as its first 9 characters plus "..."; a null name leaves the
        // title unchanged.
        if (game.getName() != null && game.getName().length() <= 9) {
            setCenterTitle(game.getName());
        } else if (game.getName() != null && game.getName().length() > 9) {
            setCenterTitle(game.getName().substring(0, 9) + "...");
        }
    }

    @Override
    protected void onLeftMgViewClick() {
        GamePlayingActivity.this.finish();
        StartUtils.outActivityAnim(GamePlayingActivity.this);
    }

    @Override
    protected void onRightMgViewClick() {
        // A network state of 0 is treated as offline.
        if (YoYoApplication.mNetState == 0) {
            ToastUtils.showToast(mContext, "网络异常，请检查网络");
        } else {
            // Shares the game's base URL, without the uid and device parameters added in loadUrl.
            showShare("我在YOYO卡箱玩" + game.getName() + ",YOYO卡箱第一手游礼包平台", game.getUrl());
        }
    }

    /*
     * 打开小游戏的分享面板
     */
    private void showShare(String text, String url) {
        // Sets a static flag on GiftDetailActivity so the shared share flow treats this share as a
        // small-game share.
        GiftDetailActivity.shareType = 3;  //表明是小游戏标识
        game_id = game.getGameId();
        ShareUtils.share(this, text, text, url, game.getIcon(), null, true);
        // mShareTerraceLay, mShareLay and showAction must already be set, or these lines throw.
        mShareTerraceLay.startAnimation(showAction);
        mShareLay.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMarginRighMgViewClick() {

    }

    @Override
    public void closeShareBg() {
        super.closeShareBg();
        isShareDoing = false;// 分享面板关闭后可再处理H5页面的操作
    }

    @Override
    protected void onDestroy() {
        // The finally block detaches and destroys the WebView even if the runtime throws; children
        // and the parent link are removed before destroy.
        super.onDestroy();
        try {
            EgretRuntimeWebView.getInstance().onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            gamePlayingWebView.removeAllViews();
            mRootView.removeView(gamePlayingWebView);
            gamePlayingWebView.destroy();
        }
        // Matches the registration in onCreate.
        unregisterReceiver(mReciever);
    }

    @Override
    protected void onPause() {
        // The runtime is paused first, and super.onPause runs in finally so the Activity contract
        // holds even if the runtime throws.
        try {
            EgretRuntimeWebView.getInstance().onPause();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e("dev", "GamePlaying    onResume1");
        try {
            EgretRuntimeWebView.getInstance().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e("dev", "GamePlaying    onResume2");
    }

    private class GamePlayingWebChromeClient extends WebChromeClient {
        // 忽略页面的控制台输出
        @Deprecated
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            return;
        }

    }

    private class GamePlayingWebClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the failure layout and then loads a local error page into the same WebView.
            showPageErrorView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showPageLoadingView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hidePageLoadingView();
        }

        /**
         * @param view WebView
         * @param url URL
         * @return boolean
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = false;
            if (url.contains("u9time://")) {
                if (!isShareDoing) {
                    //完成h5页面触发的功能
                    if (url.equals("u9time://gamelist")) {
                        finish();
                        StartUtils.outActivityAnim(GamePlayingActivity.this);
                    } else {
                        Uri uri = Uri.parse(url);
                        String uid = uri.getQueryParameter("uid");
                        String game_url = uri.getQueryParameter("game_url");
                        desc = uri.getQueryParameter("msg");
                        // 判断当前是否登录
                        if (uid == null || uid == "") {
                            if (mUid != null && mUid != "") {
                                uid = mUid;
                            }
                        }
                        showShare(desc, game_url);
                        // Set after the panel opens; closeShareBg clears it.
                        isShareDoing = true;


                    }
                }
                // Returning true stops the WebView from loading the u9time link itself.
                ret = true;
            } else if (!url.contains("http://") && !url.contains("https://")
                    || !Uri.parse(game.getUrl()).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                // 游戏站点以外的地址交给其他应用打开，不让它们调用 zx 接口
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app can handle the link.
                    ToastUtils.showToast(GamePlayingActivity.this, "请安装微信客户端后重试");
                }
                ret = true;
            }
            // False lets the WebView load same-host http or https links itself.
            return ret;
        }

    }

    private View mLoadingView;
    private View mLoadingFailureView;

    private void showProgressDialog() {
    }

    private void dismissProgressDialog() {
    }




    private void showPageLoadingView() {
        // Hides both the game and the failure view so only the loading view shows during a load.
        mLoadingFailureView.setVisibility(View.INVISIBLE);
        gamePlayingWebView.setVisibility(View.INVISIBLE);
        // 刷新动画
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void hidePageLoadingView() {
        // A true "jump" intent extra keeps the share button hidden; otherwise it appears only if
        // no load error has occurred since the last refresh.
        if (getIntent() != null && getIntent().getBooleanExtra("jump", false)) {
            mRighMgView.setVisibility(View.GONE);
        } else {
            if (!mLoadingFail) {
                mRighMgView.setVisibility(View.VISIBLE);
                mRighMgView.setImageResource(R.drawable.group);
                mLoadingFail = false;
            }
         }

        // After the local error page finishes loading, this shows the WebView again with that page
        // in it, while mLoadingFail keeps the share button hidden.
        mLoadingFailureView.setVisibility(View.INVISIBLE);
        gamePlayingWebView.setVisibility(View.VISIBLE);
        // 刷新动画
        mLoadingView.setVisibility(View.INVISIBLE);

    }

    private boolean mLoadingFail=false;

    private void showPageErrorView() {
        mRighMgView.setVisibility(View.GONE);
        // Stays true until refreshPage reloads, so onPageFinished for the error page does not
        // bring the share button back.
        mLoadingFail = true;
        // 刷新动画
        mLoadingView.setVisibility(View.INVISIBLE);
        gamePlayingWebView.setVisibility(View.INVISIBLE);
        // 显示加载错误布局

        mLoadingFailureView.setVisibility(View.VISIBLE);
        // The asset load fires onPageStarted and onPageFinished again, which swap the loading and
        // page views.
        gamePlayingWebView.loadUrl("file:///android_asset/error.html");


    }

    // No super call, so no state, not even view state, is saved; a recreated activity rebuilds
    // from the intent's bean.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Skips super, matching the empty save above.
        return;
    }

    public static Long getLastShareSmallGameTime() {
        return LastShareSmallGameTime;
    }

    public static void setLastShareSmallGameTime(Long lastShareSmallGameTime) {
        LastShareSmallGameTime = lastShareSmallGameTime;
    }

    /* 接收玩游戏获取分享分数广播 */
    public class GetShareGameScoreReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast_msg extra is shown as a dialog over this activity.
            String msg = intent.getStringExtra("toast_msg");
            Log.v("HttpClient", msg);
            DialogUtils.showDialog(GamePlayingActivity.this, null, msg, null);

        }
    }

    /**
     * 有网络时重新加载页面
     */
    public void refreshPage() {
        // Posted to the UI thread so callers off the main thread can use it, since WebView methods
        // must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (YoYoApplication.mNetState != 0) {
                    // Cleared before reloading so a successful load can show the share button
                    // again.
                    mLoadingFail = false;
                    loadUrl();
                }
            }
        });
    }

}
