/*
 * Hosts a web page in the shared WebViewActivity frame and keeps in-page navigation inside the
 * WebView. For http and https links it adds platform, API-version and client-version parameters
 * when they are missing. Other schemes are handed to the system as a view intent. The left button
 * and Back walk the page history before closing the activity. Leaving a page, pausing or being
 * destroyed also runs a page script that stops video playback. Top-bar buttons open sharing (only
 * with network), a payment notice page, a "my" page, or a confirm-to-close dialog.
 */
package com.ixdedex.yoyo.generic.activity.defaul;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bcl.WebViewActivity;
import com.ixdedex.yoyo.generic.common.Contants;
import com.ixdedex.yoyo.generic.common.ShareUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.utils.UrlUtils;

import java.util.Set;

public class DefWebViewActivity extends WebViewActivity implements View.OnClickListener {

    protected String mTitle;
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mUrl = intent.getStringExtra("url");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initSonData() {
        if (!TextUtils.isEmpty(mTitle)) {
            mCenterTv.setText(mTitle);
        }

        mRightMgView.setVisibility(View.GONE);
        mMarginRighMgView.setVisibility(View.GONE);

        mRightMgView.setOnClickListener(this);
        mRighMgView.setOnClickListener(this);
        mMarginRighMgView.setOnClickListener(this);
        mSkipBtn.setOnClickListener(this);

        mLeftMgView.setVisibility(View.VISIBLE);

        // Returning true from both branches means the WebView never follows a link on its own;
        // every navigation either reloads through view.loadUrl with parameters added or goes to
        // another app.
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    clearPageButtomState();
                    String finalUrl = url;
                    try {
                        Uri parms2 = android.net.Uri.parse(url);
                        Set<String> parms = parms2.getQueryParameterNames();
                        if (parms.size() == 0) {
                            finalUrl = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
                        } else {
                            finalUrl = url;
                            String platForm = Uri.parse(url).getQueryParameter("platform");
                            if (platForm == null) {
                                finalUrl = UrlUtils.joinUrls(finalUrl, "?platform=android");
                            }
                            String api_ver = Uri.parse(url).getQueryParameter("api_ver");
                            if (api_ver == null) {
                                finalUrl = UrlUtils.joinUrls(finalUrl, "api_ver=" + YoYoApplication.getApi_ver());
                            }
                            String client_ver = Uri.parse(url).getQueryParameter("client_ver");
                            if (client_ver == null) {
                                finalUrl = UrlUtils.joinUrls(finalUrl,
                                        "client_ver=" + YoYoApplication.getVersionName());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finalUrl = url;
                    }
                    view.loadUrl(finalUrl);

                    return true;
                } else {
                    // Non-web schemes are opened by whatever app handles them. If none is
                    // installed, the ActivityNotFoundException is only logged and the page stays
                    // where it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.i("ZX", "异常为：" + ex.toString());
                    }
                    return true;
                }
            }
        });
    }

    @Override
    protected String addUrl() {
        return mUrl;
    }

    @Override
    protected void onLeftMgViewClick() {
        // Walks back through page history first, stopping any video before leaving the current
        // page. The activity closes only when there is no history left.
        if (mWebView.canGoBack()) {
            closeMoivePlaying();
            mWebView.goBack();
        } else {
            finish();
            StartUtils.outActivityAnim(DefWebViewActivity.this);
        }
    }

    @Override
    protected void onRightMgViewClick() {

    }

    @Override
    protected void onMarginRighMgViewClick() {

    }

    /**
     * Empty hook called on pause and on Back with history; subclasses override it to run extra
     * video cleanup.
     */
    protected void closeVideoTagIfNeeded() {

    }

    /**
     * 关闭页面视频播放
     */
    private void closeMoivePlaying() {
        // Calls the page's detailRemoveVideo function. Any exception is swallowed because pages
        // without that function, or a WebView already torn down, must not break pause, destroy or
        // navigation.
        try {
            if (null != mWebView) {
                mWebView.loadUrl("javascript:detailRemoveVideo()");
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first; the switch below then handles the top-bar ids
        // this class registered.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_topbar_skip_btn:
                showDia();
                break;
            case R.id.base_topbar_right_mgView:
                // A network state of 0 blocks sharing: a toast is shown and the share panel is not
                // opened.
                if (YoYoApplication.mNetState == 0){
                    ToastUtils.showToast(mContext , "网络异常，请检查网络");
                    return;
                }
                ShareUtils.share(this, mShareTitle, mShareCon, mShareUrl, mShareHeader, null, true);
                mShareTerraceLay.startAnimation(showAction);
                mShareLay.setVisibility(View.VISIBLE);
                break;
            case R.id.base_topbar_right_margin_mgView:
                StartUtils.StartToDefWebview(this, Contants.PAY_SHOULD_KNOW);
                break;
            case R.id.base_topbar_gift_mgview:
                StartUtils.StartToDefWebview(this, mMyUrl);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        // Stopping video runs before super.onDestroy, while the WebView can still be used.
        closeMoivePlaying();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeMoivePlaying();
        closeVideoTagIfNeeded();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when there is page history to go back to: video is stopped before the base key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            closeMoivePlaying();
            closeVideoTagIfNeeded();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDia() {
        final AlertDialogYOYO dialog = new AlertDialogYOYO(this, R.style.alertDialog_style);
        dialog.setMessage("你要关闭该页面？");

        // Cancel only dismisses; the confirm button finishes the activity before dismissing the
        // dialog.
        dialog.setPositiveButton1("取    消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                StartUtils.outActivityAnim(DefWebViewActivity.this);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
