package org.egret.egretruntimelauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import org.egret.egretruntimelauncher.config.GameConfiguration;
import org.egret.egretruntimelauncher.utils.EgretReflectUtils;
import org.egret.egretruntimelauncher.utils.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Egret runtime launcher's game screen (the native Egret runtime is not rebuilt
 * here). Opens the game URL of GameConfiguration in a plain WebView. Like the runtime, it finds the
 * app's Nest pay implementation (nest.NestPayImpl) by name and constructs it with this screen.
 * A purchase comes back with request code 8195: PayActivity answers the Nest proxy itself on
 * success/abort/failure, but not when it is left by back or the title button (result 12291), so
 * that case is answered here as cancelled.
 */
public class GamePlayActivity extends Activity {

	private static final String TAG = "GamePlayActivity";
	private static final String NEST_PAY_CLASS = "org.egret.egretruntimelauncher.nest.NestPayImpl";
	private static final int REQUEST_PAY = 8195;
	private static final int RESULT_PAY_CANCELLED = 12291;

	private Object mNestPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameConfiguration conf = GameConfiguration.getInstance(this);
		if ("landscape".equals(conf.getScreenOrientation())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ("portrait".equals(conf.getScreenOrientation())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		try {
			mNestPay = Class.forName(NEST_PAY_CLASS).getConstructor(GamePlayActivity.class).newInstance(this);
		} catch (Exception e) {
			LogUtil.d(TAG, "no nest pay: " + e);
		}
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		LogUtil.i(TAG, "game " + conf.getGameId() + " url " + conf.getGameUrl());
		if (conf.getGameUrl() != null) {
			webView.loadUrl(conf.getGameUrl());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PAY) {
			return;
		}
		LogUtil.d(TAG, "pay result " + resultCode);
		Object proxy = null;
		try {
			proxy = mNestPay == null ? null : mNestPay.getClass().getField("proxy").get(mNestPay);
		} catch (Exception e) {
			LogUtil.d(TAG, "no pay proxy: " + e);
		}
		if (resultCode == RESULT_PAY_CANCELLED && proxy != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("result", -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			EgretReflectUtils.invokeNestProxyCallback(proxy, json);
		}
	}
}
