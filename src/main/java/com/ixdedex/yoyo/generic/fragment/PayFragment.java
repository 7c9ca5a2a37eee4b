/*
 * Loads a discount top-up web page whose address carries the current user's id, a timestamp and a
 * signature over those two values. The page is rebuilt through initData(addUrl()) in two cases:
 * when LoginPayReceiver catches a login-state broadcast, and in onResume while the shared static
 * NEED_FRFRESH flag is set. initSonData registers the receiver on the application, and onDestroy
 * removes it.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bcl.WebViewFragment;
import com.ixdedex.yoyo.generic.common.Contants;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class PayFragment extends WebViewFragment implements View.OnClickListener{

	private String mUrl;
	
	protected boolean mIsChanged;
	public static boolean NEED_FRFRESH=false;//判断是否需要刷新变量，由外界决定
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}
	
	@Override
	protected void initSonData() {
		mCenterText.setText("折扣充值");
		mMarginRighMgView.setOnClickListener(this);
		mGiftMgView.setOnClickListener(this);
		// The null check keeps this to one receiver per fragment. It is registered on the
		// application with the inner-broadcast permission, so only senders holding that permission
		// reach it.
		if (mLoginChangeReceiver == null) {
			mLoginChangeReceiver = new LoginPayReceiver();
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction("com.ixdedex.action_login_state_changed");
			YoYoApplication.getInstance().registerReceiver(mLoginChangeReceiver, localIntentFilter, AppConfig.PERMISSION_INNER_BROADCAST, null);
		}
	}

	@Override
	public String addUrl() {
		String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
		String time = TimeUtils.getTimeStamp();
		List<KeyGenerator.UrlParameterBean> yoyo = new ArrayList<KeyGenerator.UrlParameterBean>();
		yoyo.add(new KeyGenerator.UrlParameterBean("uid", user_id));
		yoyo.add(new KeyGenerator.UrlParameterBean("timestamp",time));
		// The sign covers the uid and timestamp pairs in that order, and the same two values go
		// into the query; for example uid=7 and timestamp T give uid=7&timestamp=T&sign=S appended
		// to mUrl.
		String sign = KeyGenerator.getSign(yoyo);
		String url;
		// Unless setUrl was given a non-null address, the local error page is loaded instead.
		if(getUrl()!=null){
			url = UrlUtils.joinUrls(getUrl(), "uid=" + user_id + "&timestamp=" + time + "&sign=" + sign);
		}
		else{
			url = "file:///android_asset/error.html"; 
		}
		Log.v("HttpClient", "fragment url"+url);
		return url;
	}
	 public void setUrl(String url) {
		this.mUrl = url;
	}
	public String getUrl() {
		return mUrl;
		
	}
	
	private LoginPayReceiver mLoginChangeReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering and nulling the field lets a later initSonData register a fresh receiver.
		if (mLoginChangeReceiver != null) {
			YoYoApplication.getInstance().unregisterReceiver(mLoginChangeReceiver);
			mLoginChangeReceiver = null;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_topbar_right_margin_mgView:
			StartUtils.StartToDefWebview(getActivity(), Contants.PAY_SHOULD_KNOW);
			break;
		case R.id.base_topbar_gift_mgview:
				StartUtils.StartToDef3yxWebViewActivity(getActivity(),mMyUrl);
			break;
		}

	}
	public class LoginPayReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.ixdedex.action_login_state_changed")){
				// Rebuilding the URL picks up the new account's user id along with a fresh
				// timestamp and sign.
				initData(addUrl());
			}
		}
	}
	
	public void onResume() {
		super.onResume();
		// The flag is static, so the first instance to resume after it is set reloads the page and
		// clears the flag for every instance.
		if(NEED_FRFRESH){//判断是否需要刷新
			initData(addUrl());
			NEED_FRFRESH=false;
		}		
		
	
	}
	
	@Override
	public void refreshPage() {
		super.refreshPage();
		// The early return covers calls made before the top-bar views exist. Otherwise the
		// right-margin, gift and count views are hidden after the base refresh.
		if (mMarginRighMgView ==null || mGiftMgView==null) {
			return;
		}
		mMarginRighMgView.setVisibility(View.GONE);
		mGiftMgView.setVisibility(View.GONE);
		mTopbarMunText.setVisibility(View.GONE);
	}
}
