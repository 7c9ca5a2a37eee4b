/*
 * Hosts a mini game in a WebView run through the Egret runtime, opening it in landscape or
 * portrait according to the game bean passed in the launching Intent. initView builds and
 * configures the WebView, loads the game URL with the user's uid and device id when a uid is
 * known, and registers two receivers; onDestroy unregisters them and tears the WebView down. A
 * share starts in shouldOverrideUrlLoading, which asks the server for a share URL through
 * NikiFactory; dataReceiveCallback then posts that URL through the share helper. The isShareDoing
 * flag blocks further custom-scheme links until a share-result broadcast, a failed remote request
 * or a score broadcast clears it. The page client switches between the loading, game and failure
 * views.
 */
package com.ixdedex.yoyo.generic.activity;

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
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.jy.library.http.RequestParams;
import com.jy.library.util.DeviceUtil;
import com.jy.library.util.L;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.framework.niki.CachePolicy;
import com.ixdedex.yoyo.framework.niki.NikiQuery;
import com.ixdedex.yoyo.framework.niki.NikiRequestParam;
import com.ixdedex.yoyo.framework.niki.factory.NikiFactory;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.SmallGameListBean;
import com.ixdedex.yoyo.generic.helper.WeChatHelper;
import com.ixdedex.yoyo.generic.score.ScoreChangedBean;
import com.ixdedex.yoyo.generic.score.ScoreManager;
import com.ixdedex.yoyo.generic.common.CmsTopUtils;
import com.ixdedex.yoyo.generic.common.DialogUtils;
import com.ixdedex.yoyo.generic.utils.Encrypt;
import com.ixdedex.yoyo.generic.utils.YoyoJieUtils;
import com.ixdedex.yoyo.generic.widget.floatwindow.FloatWindowManager;
import com.ixdedex.yoyo.generic.widget.floatwindow.FloatWindowSmallView;
import com.ixdedex.yoyo.generic.wxapi.ShareInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.egret.runtime.webview.EgretRuntimeWebView;

/**
 * 游戏进行界面
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
@SuppressWarnings("deprecation")
public class GamePlayingActivity extends BaseActivity {

    // Spinner image inside the loading layout, rotated by rotateAnim from initView onward.
    private ImageView  loadingView;
    private Animation rotateAnim;
    private WebView gamePlayingWebView;
    private GamePlayingWebChromeClient chromeClient;
    // Read from the launching Intent in onCreate; its URL, id, name and share fields feed the page
    // load and every share.
    private SmallGameListBean.SmallGameItemBean game;
    private ScoreManager scoreManager;
    private LocalBroadcastManager mLbm;
    private YoYoApplication mApp;
    private BroadcastReceiver mShareReceiver;
    private View  mLoadingView;
    private View mLoadingFailureView;
    // Read once in initView; when null or empty the game URL is loaded without query parameters
    // and shares use only the uid sent by the page.
    private String mUid;
    // Filled from the msg parameter of the last intercepted share link and used as the share title
    // once the share URL arrives in dataReceiveCallback.
    private String desc;
    // Inflated from activity_game_playing; the WebView is added to it at runtime and removed from
    // it in onDestroy.
    ViewGroup mRootView = null;

    //是否存在有效的分享数据包
    private boolean isShareDoing = false;

    // 1 means landscape and 2 portrait, as mapped in onCreate; only landscape hides the top bar
    // and creates the floating close window.
    int screen = 2;  // 默认竖屏
    // Static, so the value outlives any single activity instance; it is read and written only
    // through the static accessors near the end of the class.
    private static Long LastShareSmallGameTime = 0L;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState){
        // The game bean and the orientation request are handled before super.onCreate is called.
        game = (SmallGameListBean.SmallGameItemBean) this.getIntent().getSerializableExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN");
        if(null != game){
            // Any value other than "1" gives portrait, e.g. null, "2" or "0" all yield screen 2.
            screen = "1".equals(game.getScreen()) ? 1 : 2;  // 1-横屏，2-竖屏
            if(screen == 1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        super.onCreate(savedInstanceState);
        if(screen == 1){
            // Landscape games get no top bar.
            hideTopBar();
        }
    }

    // Builds the spinner, the title-bar buttons and a WebView set up for the Egret runtime, starts
    // the page load, registers both receivers, then hands mRootView to the base class and fills
    // the title through loadData.
    @Override
    protected void initView(LayoutInflater inflater) {
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotation);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spin at a constant speed instead of easing on each
        // repeat.
        rotateAnim.setInterpolator(lin);
        mLeftImg.setVisibility(View.VISIBLE);
        mRightBtn.setText(R.string.get_score);
        mRightBtn.setVisibility(View.VISIBLE);
        mRootView = (ViewGroup) inflater.inflate(R.layout.activity_game_playing, null);
        mApp = (YoYoApplication) this.getApplication();
        // The uid may be null or empty here; that case is handled when the URL is built and when a
        // share link arrives.
        mUid = mApp.getUserManager().getUserInfo().getUid();
        WeChatHelper.init(this);

        loadingView = (ImageView)mRootView.findViewById(R.id.loading_03);
        loadingView.startAnimation(rotateAnim);
        scoreManager = mApp.getScoreManager();
        chromeClient = new GamePlayingWebChromeClient();

        // The WebView is created in code rather than from the layout, so onDestroy removes it from
        // mRootView itself.
        gamePlayingWebView = new WebView(GamePlayingActivity.this);
        gamePlayingWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(gamePlayingWebView);
        gamePlayingWebView.setWebViewClient(new GamePlayingWebClient());

        String ua = gamePlayingWebView.getSettings().getUserAgentString();
        // The runtime tag is appended to the existing user agent, so the page still sees the stock
        // WebView identification.
        gamePlayingWebView.getSettings().setUserAgentString(ua + " EgretRuntime/1.0.0/yoyo");
        gamePlayingWebView.getSettings().setJavaScriptEnabled(true);
        gamePlayingWebView.getSettings().setAppCacheEnabled(true);
        gamePlayingWebView.getSettings().setDomStorageEnabled(true);
        gamePlayingWebView.getSettings().setUseWideViewPort(true);
        gamePlayingWebView.getSettings().setLoadWithOverviewMode(true);
        gamePlayingWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        gamePlayingWebView.setWebChromeClient(chromeClient);

        // The runtime is bound to this WebView before any URL is loaded, and each loaded URL is
        // reported to it through gameURLChanged.
        EgretRuntimeWebView.getInstance().run(this, gamePlayingWebView);

        if(mUid != null && !mUid.equals("")){
            // Example: game URL "g", uid "42" and game id 7 give
            // "g?uid=42&device_id=<uuid>&app_id=1001&game_id=7".
            String url = game.getUrl()+"?uid="+mUid+"&device_id="+ DeviceUtil.getDeviceUuid(this)+"&app_id="+"1001"+"&game_id="+game.getGameId();
            gamePlayingWebView.loadUrl(url);
            EgretRuntimeWebView.getInstance().gameURLChanged(url);
        } else {
            gamePlayingWebView.loadUrl(game.getUrl());
            EgretRuntimeWebView.getInstance().gameURLChanged(game.getUrl());
        }

        // Every result code, the default included, clears isShareDoing; only code 0 also reports
        // the share to the score manager, using the game id as a string.
        mShareReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("share", "onReceive/"+"Small game");

                int errCode = intent.getIntExtra("BROADCAST_KEY", 0);

                switch(errCode){
                    case 0:
                        if(scoreManager != null){
                            scoreManager.shareSmallGame(String.valueOf(game.getGameId()));
                        }
                        isShareDoing = false;
                        break;

                    case -4:
                        isShareDoing = false;
                        break;

                    case -2:
                        isShareDoing = false;
                        break;

                    default:
                        isShareDoing = false;
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConfig.WxShare.ACTION_SHARE_SMALL_GAME_CALLBACK);
        // Registered on the Context rather than through LocalBroadcastManager, so the share
        // callback has to arrive as a normal broadcast; it is unregistered in onDestroy.
        this.registerReceiver(mShareReceiver, filter);

        /* 增加对加分事件监听 */
        mLbm = LocalBroadcastManager.getInstance(this);
        IntentFilter scoreChangefilter = new IntentFilter();
        scoreChangefilter.addAction("SM_ACTION_SCORE_CHANGE");
        // Score changes arrive through the local broadcast manager, unlike the share callback
        // above.
        mLbm.registerReceiver(mScoreChangeReciver, scoreChangefilter);


        /* 增加网络异常时的错误页面显示处理 */
        mLoadingView = mRootView.findViewById(R.id.loading_view);
        mLoadingFailureView = mRootView.findViewById(R.id.loading_failure_view);

        // The root view is attached before loadData sets the title text.
        addToContentLayout(mRootView);
        loadData();
    }


    @Override
    protected void loadData() {
        // The title is the only thing set here; the page content is already loading from initView.
        mCenterText.setText(game.getName());
        mCenterText.setVisibility(View.VISIBLE);

    }


    @Override
    protected void onLeftBtnClick() {
        finish();
    }

    @Override
    protected void onRightBtnClick() {
        Intent intent = new Intent();
        // The right title button, labelled with the get-score text, opens the score rules screen.
        intent.setClass(this, ScoreRuleActivity.class);
        startActivity(intent);
    }



    // super.onDestroy runs first; if the runtime's onDestroy throws, the return in the catch block
    // still lets the finally block run, so the receivers are unregistered and the WebView
    // destroyed either way.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            EgretRuntimeWebView.getInstance().onDestroy();
        }catch (Exception e) {
            e.printStackTrace();
            return;
        } finally{
            unregisterReceiver(mShareReceiver);
            mLbm.unregisterReceiver(mScoreChangeReciver);

            // The WebView is detached from mRootView before destroy is called on it.
            gamePlayingWebView.removeAllViews();
            mRootView.removeView(gamePlayingWebView);
            gamePlayingWebView.destroy();
        }
    }

    // Because super is not called, no view or fragment state goes into the bundle.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is deliberately not saved
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // state is deliberately not restored
    }
    // The runtime is paused first and super.onPause runs in finally even if that throws; the
    // floating window is then removed, so it exists only while the activity is in the foreground.
    @Override
    protected void onPause() {
        try{
            EgretRuntimeWebView.getInstance().onPause();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            super.onPause();
        }
        if(FloatWindowManager.isSmallWindowShowing()){
            FloatWindowManager.removeSmallWindow(GamePlayingActivity.this);
        }
    }

    @Override
    protected void onResume() {
        // super.onResume runs before the runtime resumes; in landscape a floating window is
        // created unless one is already showing, and a tap on it finishes this activity.
        super.onResume();
        L.e("howe","GamePlaying    onResume1");
        try{
            EgretRuntimeWebView.getInstance().onResume();
        }catch (Exception e) {
            e.printStackTrace();
        }
        //判断是否开启小窗口
        if(screen == 1){
            if(!FloatWindowManager.isSmallWindowShowing()){
                FloatWindowManager.createSmallWindow(GamePlayingActivity.this, new FloatWindowSmallView.OnFloatWndClickListener() {
                    @Override
                    public void onFloatWndClick() {
                        // The isFinishing check keeps repeated taps from calling finish again
                        // while the activity is closing.
                        if(!GamePlayingActivity.this.isFinishing()){
                            GamePlayingActivity.this.finish();
                        }
                    }
                });
            }
        }
        L.e("howe","GamePlaying    onResume2");
    }

    // The empty override drops page console messages instead of passing them to the default
    // handler.
    private class GamePlayingWebChromeClient extends WebChromeClient{
        @Override
        @Deprecated
        public void onConsoleMessage(String message, int lineNumber,
                                     String sourceID) {
        }

    }

    // Turns page events into the visibility switch between the loading, game and failure views,
    // and decides where each navigation goes.
    private class GamePlayingWebClient extends WebViewClient{

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any reported load error replaces the game with the failure view.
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
         * Custom-scheme links are consumed here, http or https links on the game's own host load
         * inside the WebView by returning false, and anything else goes to an ACTION_VIEW intent;
         * every route except the same-host one returns true.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // contains is used, so the scheme text anywhere in the URL triggers interception.
            if(url.contains("u9time://")){
                // 这里拦截处理URL
                if(!isShareDoing){

                    // Only this exact link closes the game; any other custom-scheme link starts a
                    // share.
                    if(url.equals("u9time://gamelist")){
                        //回退
                        finish();
                    } else {
                        /* 微信分享界面,根据不同的分享类型,调用相应的分享函数 */
                        Uri uri = Uri.parse(url);
                        String uid = uri.getQueryParameter("uid");
                        String gameUrl = uri.getQueryParameter("game_url");
                        desc = uri.getQueryParameter("msg");

                        //如果服务器没有返回UID参数, 则采用本地的UID
                        if(uid == null || uid.isEmpty()){
                            // Example: no uid parameter and mUid "42" give uid "42"; if both are
                            // empty, uid stays null or empty.
                            if(mUid != null && !mUid.isEmpty()){
                                uid = mUid;
                            }
                        }

                        if(uid == null || uid.isEmpty()){
                            // With no uid from either source, the game's own URL is shared
                            // straight away, and the server request below still runs with that
                            // null or empty uid.
                            WeChatHelper.sendTextToTimeLine(WeChatHelper.ShareCategory.SHARE_SMALL_GAME
                                    ,game.getName(), game.getDesc(), game.getUrl(), game.getShare_thumb(), 1);
                        }

                        //请求分享地址
                        NikiFactory.getInstance().queryGamePlayingWX(createNikiRequestParam(GamePlayingActivity.this, uid, gameUrl), CachePolicy.REMOTE_ONLY, dataReceiveCallback);

                        // Set after the request is queued; the share-result receiver, a failed
                        // remote request or either handled score broadcast clears it.
                        isShareDoing = true;
                    }
                }
            }else if((url.contains("http://") || url.contains("https://"))
                    && Uri.parse(game.getUrl()).getHost().equalsIgnoreCase(Uri.parse(url).getHost())){
                /* http links on the game's own site are loaded by the WebView itself; others open outside */
                return  false;
            }else{
                // Other schemes and links to foreign hosts go to the system; if no app handles
                // them, a toast asks the user to install the share client, and the WebView still
                // does not load the link.
                Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
                try {
                    startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(GamePlayingActivity.this,"请安装微信客户端后重试",Toast.LENGTH_SHORT).show();
                }
            }

            return true;
        }


    }

    private void showProgressDialog(){
    }

    private void dismissProgressDialog(){
    }

    private void showDialog(String title, String msg){
        // Shared by both score-broadcast cases.
        DialogUtils.showDialog(this, title, msg, null);
    }

    private void showPageLoadingView(){
        // Each of the three view helpers sets all three views, so after any of them exactly one of
        // loading, game or failure is visible.
        mLoadingFailureView.setVisibility(View.INVISIBLE);
        gamePlayingWebView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void hidePageLoadingView(){
        mLoadingFailureView.setVisibility(View.INVISIBLE);
        gamePlayingWebView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载H5页面出现错误时,显示错误页面
     */
    private  void showPageErrorView(){
        mLoadingView.setVisibility(View.INVISIBLE);
        gamePlayingWebView.setVisibility(View.INVISIBLE);
        mLoadingFailureView.setVisibility(View.VISIBLE);
    }

    // On success the server's share URL is posted with desc as the title and the game's
    // description and thumbnail; only a remote failure clears isShareDoing, so a local failure
    // leaves the share pending.
    NikiQuery.DataReceiveCallback<ShareInfoBean> dataReceiveCallback = new NikiQuery.DataReceiveCallback<ShareInfoBean>() {
        @Override
        public void onSuccess(ShareInfoBean data, boolean islocal) {
            Log.d("yoyo", "请求到分享地址:" + data.getData().getShare_url());
            WeChatHelper.sendTextToTimeLine(WeChatHelper.ShareCategory.SHARE_SMALL_GAME
                    ,desc, game.getDesc(), data.getData().getShare_url(), game.getShare_thumb(), 1);
        }

        @Override
        public void onFailed(U9Error error, boolean islocal) {
            if(!islocal){
                Log.d("yoyo", "请求分享地址失败");
                isShareDoing = false;
            }
        }
    };

    // Builds the signed request for the share URL; uid is copied into a final local so the
    // anonymous class can read it when the request runs.
    public NikiRequestParam createNikiRequestParam(Context context, String uid, final String gameUrl){
        final String uid_temp = uid;
        final String gameUrl_temp = gameUrl;
        NikiRequestParam requestParam = new NikiRequestParam() {

            @Override
            public RequestParams getParams() {
                RequestParams _params = new RequestParams();
                _params.add("game_url",gameUrl_temp);
                _params.add("uid",uid_temp);
                // One timestamp is used in both the parameters and the signature input, so the two
                // always match.
                String timestamp = YoyoJieUtils.getTimeStamp();
                _params.add("timestamp",timestamp);

                // The signature input lists uid, timestamp and game_url in that order, independent
                // of the order the parameters were added.
                List<CmsTopUtils.UrlParameterBean> urlParameterBeans = new ArrayList<>();
                urlParameterBeans.add(new CmsTopUtils.UrlParameterBean("uid",uid_temp));
                urlParameterBeans.add(new CmsTopUtils.UrlParameterBean("timestamp",timestamp));
                urlParameterBeans.add(new CmsTopUtils.UrlParameterBean("game_url",gameUrl_temp));
                // The signing key is recovered by Encrypt.decrypt on every call and passed to
                // getSignV2 with the parameter list.
                String sign = Encrypt.decrypt("SIGN_DECRYPT_KEY_PLACEHOLDER","5761E4743567B3723412E64F8E44E799C44C1C0172F0C9FF909A150D3C5841807AEED8F4A5474C5E945148D34E73ADF4");
                _params.add("sign",YoyoJieUtils.getSignV2(urlParameterBeans,sign));

                return _params;
            }

            @Override
            public String getParamsKey() {
                // Cache key of the form "<gameUrl>_<uid>", e.g. "g_42"; the timestamp is left out,
                // so repeated requests for the same game and user share one key.
                return gameUrl + "_" + uid;
            }



        };

        return requestParam;
    }

    // Static accessors for LastShareSmallGameTime, which nothing else in this class reads or
    // writes.
    public static Long getLastShareSmallGameTime() {
        return LastShareSmallGameTime;
    }

    public static void setLastShareSmallGameTime(Long lastShareSmallGameTime) {
        LastShareSmallGameTime = lastShareSmallGameTime;
    }


    // Both handled statuses end the pending share and show a dialog; any other status is ignored.
    private BroadcastReceiver mScoreChangeReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("SM_BROAD_CAST_STATUS", 0)) {
                // score gained
                case 16424:
                    ScoreChangedBean changedBean = (ScoreChangedBean)intent.getSerializableExtra("SM_BROAD_CAST_MSG");
                    Log.e("yoyo", "UPDATE_TO_GAIN_SCORE_SUCCESS-" + changedBean.getCurrScore() + "-" + changedBean.getLastScore());
                    // The gain dialog appears only while the activity is not finishing; the limit
                    // case below has no such check.
                    if(!GamePlayingActivity.this.isFinishing()){
                        // The message is formatted with the gained amount, e.g. current 120 and
                        // last 100 give 20.
                        showDialog(mApp.getAlertTitle("OP_CODE_SHARE_GAME_GAIN_SCORE_TITLE"),
                                String.format(mApp.getAlertMsg("OP_CODE_SHARE_GAME_GAIN_SCORE_MSG"),
                                        (changedBean.getCurrScore() - changedBean.getLastScore())));
                    }

                    isShareDoing = false;
                    break;

                // daily share score limit reached
                case 16425:

                    ScoreChangedBean changedBean1 = (ScoreChangedBean)intent.getSerializableExtra("SM_BROAD_CAST_MSG");
                    Log.e("yoyo", "SHARE_SMALL_GAME_SCORE_DAILY_LIMIT" + changedBean1.getCurrScore());
                    // This dialog uses fixed alert text and does not include the score values that
                    // were logged.
                    showDialog(mApp.getAlertTitle("OP_CODE_SHARE_GAME_LIMIT_TITLE"),
                            mApp.getAlertMsg("OP_CODE_SHARE_GAME_LIMIT_MSG"));
                    isShareDoing = false;
                    break;
                default:
                    break;
            }
        }

    };

}
