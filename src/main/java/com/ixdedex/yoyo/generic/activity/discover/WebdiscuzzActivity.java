/*
 * Shows a discussion web page on top of the default web view screen and adds a comment bar, a
 * close prompt and sharing. A tap on the comment input or either send button opens the login
 * screen when the user is logged out, and otherwise opens CommentBoxActivity with the page URL and
 * activity id. The page reloads on restart if its script asked for it, and on resume if
 * mSendcomment is set; each flag is cleared after one reload.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivity;
import com.ixdedex.yoyo.generic.common.ShareUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;

public class WebdiscuzzActivity extends DefWebViewActivity implements
		View.OnClickListener {
	/**
	 * Static, so another screen can set it to request a reload; onResume reloads the page once and
	 * clears it.
	 */
	public static boolean mSendcomment = false;
	private static final String EXTRA_URL = "extra_url";
	private static final String TITLE = "title";
	/**
	 * Set by page script through setWebdiscuzzActivityRefreshFlag and read in onRestart.
	 */
	private boolean mIsRefresh;

	@Override
	protected void initSonData() {
		if (!TextUtils.isEmpty(mTitle)) {
			mCenterTv.setText(mTitle);
		}
		mRightMgView.setVisibility(View.GONE);
		mMarginRighMgView.setVisibility(View.GONE);
		mRighMgView.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		mSendBtnAdd.setOnClickListener(this);
		mSendEdit.setOnClickListener(this);
		mSkipBtn.setOnClickListener(this);
		mLeftMgView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_sendmessage:
			registerOrLogin();
			break;
		case R.id.btn_send:
			registerOrLogin();
			break;
		case R.id.btn_sendjia:
			registerOrLogin();
			break;
		case R.id.base_topbar_skip_btn:
			showDia();
			break;
		case R.id.base_topbar_right_mgView:
			if (YoYoApplication.mNetState == 0) {
				ToastUtils.showToast(mContext, "网络异常，请检查网络");
			} else {
				ShareUtils.share(WebdiscuzzActivity.this, mShareTitle,
						mShareCon, mShareUrl, mShareHeader, null, true);
				mShareTerraceLay.startAnimation(showAction);
				mShareLay.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

    /**
     * Exposed to the page's JavaScript, so the page can ask for a reload when the user returns to
     * this screen.
     */
    @JavascriptInterface
	public void setWebdiscuzzActivityRefreshFlag(boolean isRefresh) {
		Log.i("ZX", "js调用android代码>>>设置是否刷新");
		this.mIsRefresh = isRefresh;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(this.mIsRefresh) {
			mWebView.reload();
			this.mIsRefresh = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSendcomment) {
			mWebView.reload();
			mSendcomment = false;
		}
	}
	// 判断是否登录
	private void registerOrLogin() {
		// Logged-out users see the login screen instead of the comment box.
		if (YoYoApplication.mIsLogin == false) {
			startActivity(new Intent(WebdiscuzzActivity.this,
					LoginAndRegisterActivity.class));
			StartUtils.enterLoginAnim(WebdiscuzzActivity.this);
		} else {
			Intent intent = new Intent(WebdiscuzzActivity.this,
					CommentBoxActivity.class);
			intent.putExtra(EXTRA_URL, mUrl);
			intent.putExtra("activity_id", mActivityId);
			startActivity(intent);
		}
	}
	// 退出页面的提示框
	private void showDia() {
		final AlertDialogYOYO dialog = new AlertDialogYOYO(
				WebdiscuzzActivity.this, R.style.alertDialog_style);
		dialog.setMessage("你要关闭该页面？");
		// "取消" only dismisses the dialog, and "确定" closes the page with the exit animation.
		dialog.setPositiveButton1("取    消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				WebdiscuzzActivity.this.finish();
				StartUtils.outActivityAnim(WebdiscuzzActivity.this);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
