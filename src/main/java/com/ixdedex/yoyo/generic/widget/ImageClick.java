/*
 * Provides a full-screen image pager that accepts its own extra keys and maps them onto
 * ImageViewerActivity's keys before that activity starts.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Intent;
import android.os.Bundle;

import com.ixdedex.yoyo.generic.activity.ImageViewerActivity;

import java.util.ArrayList;

/**
 * 评论图片点击后的大图浏览。
 */
public class ImageClick {

	/**
	 * Full-screen image pager started with extras "image_urls" (ArrayList&lt;String&gt;) and
	 * "image_index" (int). It is ImageViewerActivity fed with those extras under its own keys.
	 */
	public static class ImagePagerActivity extends ImageViewerActivity {
		public static final String EXTRA_IMAGE_URLS = "image_urls";
		public static final String EXTRA_IMAGE_INDEX = "image_index";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			Intent intent = getIntent();
			ArrayList<String> urls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS);
			if (urls != null) {
				// The list is converted to a String array under the parent's key, and only when
				// present; without it no URL extra is added.
				intent.putExtra(EXTRA_IMG_URLS, urls.toArray(new String[urls.size()]));
			}
			// A missing index defaults to 0, the first image.
			intent.putExtra(EXTRA_POSITON, intent.getIntExtra(EXTRA_IMAGE_INDEX, 0));
			// The extras are rewritten first, so they are already in place when the parent's
			// onCreate runs.
			super.onCreate(savedInstanceState);
		}
	}
}
