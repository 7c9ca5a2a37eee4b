/*
 * Shows a guide's detail page in the shared web view screen, reloading it when video tags close so
 * playback stops.
 */
package com.ixdedex.yoyo.generic.activity.search;

import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivity;

/**
 * 攻略详情界面
 */
public class ZiXunDetailActivity extends DefWebViewActivity {

	@Override
	protected void closeVideoTagIfNeeded() {
		super.closeVideoTagIfNeeded();
		// 重新加载页面以停止正在播放的视频
		try {
			if (mWebView != null) {
				mWebView.reload();
			}
		} catch (Exception e) {
		}

	}

}
