package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng share action (not served by any public registry). No share client is
 * present here, so share() reports an error for the chosen platform to the callback.
 */
public class ShareAction {
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;
	private SHARE_MEDIA platform;
	private UMShareListener callback;

	/**
	 * The activity is ignored; text, title, image and URL are stored but never sent.
	 */
	public ShareAction(Activity activity) {
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void share() {
		if (callback != null) {
			callback.onError(platform, new Throwable("no share client for " + platform));
		}
	}
}
