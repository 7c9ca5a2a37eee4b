/*
 * Opens the default web-view page with a url and title through StartUtils, and keeps no state.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;

import com.ixdedex.yoyo.generic.common.StartUtils;

/**
 * The old screens' in-app browser: the same page as DefWebViewActivity (title and url extras).
 */
public class WebActivity {

	public static void go(Activity activity, String url, String title) {
		StartUtils.StartToDefWebviewWithTitle(activity, url, title);
	}
}
