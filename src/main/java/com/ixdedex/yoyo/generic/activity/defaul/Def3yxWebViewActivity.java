/*
 * Hosts a web page inside the shared WebViewActivity frame. Before the page loads, it appends the
 * user id, a timestamp and a signature to the page URL. Title, URL and game id come from the
 * launching intent. addUrl builds the final address, and the top-bar buttons lead to sharing, a
 * payment notice page or a page supplied later through setMyUrl. The help and "my" icons stay
 * hidden until setMyUrl reveals them.
 */
package com.ixdedex.yoyo.generic.activity.defaul;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bcl.WebViewActivity;
import com.ixdedex.yoyo.generic.common.Contants;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ShareUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;

import java.util.ArrayList;
import java.util.List;

public class Def3yxWebViewActivity extends WebViewActivity implements View.OnClickListener {

	protected String mUrl;
	private String mTitle;
	private String mGameId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so any override the base class calls during
		// its own onCreate, such as addUrl, already sees them.
		Intent intent = getIntent();
		if (intent != null) {
			mTitle = intent.getStringExtra("title");
			mUrl = intent.getStringExtra("url");
			mGameId = intent.getStringExtra("gameid");
		}

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initSonData() {

		if (!TextUtils.isEmpty(mTitle)) {
			mCenterTv.setText(mTitle);
		}

		mLeftMgView.setVisibility(View.VISIBLE);
		// Both right-hand icons start hidden; setMyUrl later makes them visible and sets their
		// images.
		mRightMgView.setVisibility(View.GONE);
		mMarginRighMgView.setVisibility(View.GONE);

		mRightMgView.setOnClickListener(this);
		mRighMgView.setOnClickListener(this);
		mMarginRighMgView.setOnClickListener(this);
		mSkipBtn.setOnClickListener(this);

	}

	@Override
	protected String addUrl() {
		String uid = SharePreferenceUtil.getAccount(mContext).getUser_id();
		String timestamp = TimeUtils.getTimeStamp();
		List<KeyGenerator.UrlParameterBean> mParamsList = new ArrayList<KeyGenerator.UrlParameterBean>();
		mParamsList.add(new KeyGenerator.UrlParameterBean("uid", uid));
		mParamsList.add(new KeyGenerator.UrlParameterBean("timestamp", timestamp));
		// The signature covers only uid and timestamp; yoyo_gameid is appended afterwards without
		// entering the signed list.
		String sign = KeyGenerator.getSign(mParamsList);

		String url;
		if (mUrl.endsWith(".html")) {
			url = mUrl;
		} else {
			if (mGameId != null) {
				url = mUrl + (mUrl.contains("?") ? "&" : "?") + "uid=" + uid + "&timestamp=" + timestamp
						+ "&yoyo_gameid=" + mGameId + "&sign=" + sign;
			} else {
				url = mUrl + (mUrl.contains("?") ? "&" : "?") + "uid=" + uid + "&timestamp=" + timestamp + "&sign="
						+ sign;
			}
		}
		return url;
	}

	@Override
	protected void onLeftMgViewClick() {
		finish();
		StartUtils.outActivityAnim(Def3yxWebViewActivity.this);
	}

	@Override
	protected void onRightMgViewClick() {

	}

	@Override
	protected void onMarginRighMgViewClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_topbar_skip_btn:
			showDia();
			break;
		case R.id.base_topbar_right_mgView:
			// Fills the share panel, then slides it in with showAction and makes the share layout
			// visible.
			ShareUtils.share(this, mShareTitle, mShareCon, mShareUrl, mShareHeader, null, true);
			mShareTerraceLay.startAnimation(showAction);
			mShareLay.setVisibility(View.VISIBLE);
			break;
		case R.id.base_topbar_right_margin_mgView:
			StartUtils.StartToDefWebview(this, Contants.PAY_SHOULD_KNOW);
			break;
		case R.id.base_topbar_gift_mgview:
			// Opens the stored "my" link in the variant that skips signing, so mMyUrl is loaded
			// exactly as given.
			StartUtils.StartToDef3yxWebViewNoAutoSignActivity(this, mMyUrl);
			break;
		default:
			break;
		}
	}

	private void showDia() {
		final AlertDialogYOYO dialog = new AlertDialogYOYO(this, R.style.alertDialog_style);
		dialog.setMessage("你要关闭该页面？");

		// The button labelled cancel is the positive one and only dismisses; the negative button
		// labelled confirm closes the page.
		dialog.setPositiveButton("取    消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				StartUtils.outActivityAnim(Def3yxWebViewActivity.this);

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void setMyUrl(final String url) {
		// The views are touched only on the UI thread. mMyUrl is assigned there as well, so the
		// click handler reads it on the thread that wrote it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mMyUrl = url;
				mMarginRighMgView.setVisibility(View.VISIBLE);
				mRightMgView.setVisibility(View.VISIBLE);

				mMarginRighMgView.setBackgroundResource(R.mipmap.activity_webview_help_img);
				mRightMgView.setBackgroundResource(R.mipmap.activity_webview_my_img);
			}
		});

	}

}
