package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share image (not served by any public registry): holds the image URL or
 * resource id.
 */
public class UMImage {
	private final String url;
	private final int resId;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}
}
