/*
 * Shows the boot layout, waits one second, then opens either the guide screen or the initialize
 * screen and finishes itself. The guide is chosen whenever the version name stored in preferences
 * differs from the app's current one. Otherwise a launch from a notification is passed on to the
 * initialize screen. Resume and pause are reported to MobclickAgent, together with a start event.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.jy.library.util.PreferencesUtils;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 程序启动跳转页
 */
public class BootActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot);
		// The Handler is bound to the main thread's looper, and the delayed message 1 keeps the
		// boot layout on screen for about one second before routing.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (isShowGuideView()) {// 首次加载或版本更新后显示引导页
						Intent intent = new Intent(BootActivity.this, GuideActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(BootActivity.this, InitializeActivity.class);
						// The original intent is forwarded as the "push" extra only when
						// "notification" equals "back" and "type" is nonzero; a missing "type"
						// reads as 0 and is not forwarded.
						if (getIntent() != null && getIntent().getStringExtra("notification") != null
								&& getIntent().getStringExtra("notification").equals("back")&& getIntent().getIntExtra("type", 0) != 0) {
							intent.putExtra("push", getIntent());
						}

						startActivity(intent);
						finish();
					}
				}
			}
		}.sendEmptyMessageDelayed(1, 1000);

	}

	/**
	 * 是否显示引导页
	 */
	private boolean isShowGuideView() {
		String curVersionName = YoYoApplication.getVersionName();
		String spVersionName = PreferencesUtils.getString(this, "SP_KEY_VERSION", "");

		// A null current version name also differs from the stored value, so the guide is shown in
		// that case too.
		if (!spVersionName.equals(curVersionName)) {// 版本不同，显示引导页
			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "UM_EVENT_APP_START");

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
