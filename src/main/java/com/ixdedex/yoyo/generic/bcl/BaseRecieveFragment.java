/*
 * Concrete base fragment that gives empty bodies to BaseFragment's load and click hooks and to
 * most IFragmentCallback methods, and re-runs initData whenever a login-state broadcast arrives.
 * The receiver is registered on the application context during the one-time view setup and
 * unregistered in onDestroy.
 */
package com.ixdedex.yoyo.generic.bcl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.YoYoApplication;

public class BaseRecieveFragment extends BaseFragment {

	/**
	 * data state
	 */
	protected boolean mIsChanged;

	/**
	 * 登陆之后需要进行数据初始化
	 */
	protected LoginChangeReceiver mLoginChangeReceiver;

	protected void initData() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		// The null check keeps one registration per fragment, and only senders holding
		// AppConfig.PERMISSION_INNER_BROADCAST can reach the receiver.
		if (mLoginChangeReceiver == null) {
			mLoginChangeReceiver = new LoginChangeReceiver();
			YoYoApplication
					.getInstance()
					.registerReceiver(mLoginChangeReceiver,
							new IntentFilter("com.ixdedex.action_login_state_changed"), AppConfig.PERMISSION_INNER_BROADCAST, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same application context it was registered on; clearing the field
		// lets initView register again.
		if (mLoginChangeReceiver != null) {
			YoYoApplication.getInstance().unregisterReceiver(
					mLoginChangeReceiver);
			mLoginChangeReceiver = null;
		}
	}

	/**
	 * 登录改变后对数据进行的初始化操作
	 */
	public class LoginChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Subclasses override initData to rebuild data that depends on the login state.
			initData();
		}

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	@Override
	protected void onMarginRighMgViewClick() {

	}

	@Override
	protected void onEmptyViewClick() {

	}

	@Override
	public void resume() {
		// Forwards the host's resume call to the Fragment lifecycle method.
		super.onResume();
	}

	@Override
	public void pause() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onPageSelected() {

	}

}
