/*
 * Shows the first-run guide as a local HTML page in a WebView. It also records the current app
 * version, so the guide is not shown again for that version. The activity registers itself with
 * the page as the script object zx. Its two jump methods post to the UI thread to open
 * InitializeActivity and close the guide. Back uses a two-press exit: the first press sets a flag
 * and shows a toast, a delayed Handler message clears the flag after two seconds, and a second
 * press within that window finishes the activity.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jy.library.util.PreferencesUtils;
import com.jy.library.widget.viewflow.CircleFlowIndicator;
import com.jy.library.widget.viewflow.ViewFlow;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.GuideViewFlowAdapter;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class GuideActivity extends Activity {


    private WebView mWebView;
    private ViewFlow mViewflow;
    private GuideViewFlowAdapter mGuideViewFlowAdapter;
    private CircleFlowIndicator mCircleFlowIndicator;
    private TextView mSkipTv;
    private Button mEnterBtn;
    /**
     * Set by the first Back press and cleared by mHandler two seconds later; while it is true, the
     * next Back press finishes the activity.
     */
    private boolean isExit = false;
    /**
     * Any message sent here clears isExit; exit() sends one with a 2000 ms delay to close the
     * double-press window.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        initView();

        showGuideView();
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.introduceview);


        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Registers this activity under the name zx so the guide page's script can reach its
        // public methods such as jumpToMainActivity.
        mWebView.addJavascriptInterface(this, "zx");

        mWebView.loadUrl("file:///android_asset/startup_res/index.html");

    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;
            }
        }
    };




    private void showGuideView() {
        String curVersionName = YoYoApplication.getVersionName();
        // SplashActivity compares this stored value with the running version to decide whether to
        // show the guide. Saving it as soon as the guide opens means it is skipped on later
        // launches of the same version, even if the user leaves early.
        PreferencesUtils.putString(this, "SP_KEY_VERSION", curVersionName);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false consumes nothing further; Back never closes the guide directly but
        // always goes through the two-press check in exit().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    public void jumpToMainActivity() {
        // Posted to the UI thread so that starting and finishing activities happens there even
        // when the page's script thread calls this method.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                startActivity(new Intent(GuideActivity.this, InitializeActivity.class));
                finish();

                StartUtils.outActivityAnim(GuideActivity.this);
            }
        });

    }

    public void jumpToMainActivityRight() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                startActivity(new Intent(GuideActivity.this, InitializeActivity.class));
                finish();

                StartUtils.outActivityAnim(GuideActivity.this);
            }
        });

    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
            // The message content does not matter; only its arrival after 2000 ms resets isExit.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            StartUtils.outActivityAnim(this);
        }
    }


}
