/*
 * Opens ImageViewerActivity with an array of image URLs and a start index. The List overload
 * converts its list to an array and delegates, so both paths put the same two extras.
 */
package com.ixdedex.yoyo.generic.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixdedex.yoyo.generic.activity.ImageViewerActivity;

import java.util.List;

/**
 * 界面跳转帮助类
 */
public class UIHelper {

	/**
	 * 打开图片浏览界面，从第position张开始
	 */
	public static void startImageViewerActivity(Context context, String[] urls, int position) {
		Intent intent = new Intent(context, ImageViewerActivity.class);
		intent.putExtra(ImageViewerActivity.EXTRA_IMG_URLS, urls);
		intent.putExtra(ImageViewerActivity.EXTRA_POSITON, position);
		// A context that is not an Activity, such as the application context, has no task to start
		// into, so the platform needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startImageViewerActivity(Context context, List<String> urls, int position) {
		startImageViewerActivity(context, urls.toArray(new String[urls.size()]), position);
	}
}
