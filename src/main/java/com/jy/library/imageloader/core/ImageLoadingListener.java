/*
 * Callbacks for the stages of one image load, each given the image URI and target view; completion
 * also receives the decoded bitmap.
 */
package com.jy.library.imageloader.core;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载过程回调，都在主线程调用；loadImage 时 view 为 null
 */
public interface ImageLoadingListener {
	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/** 同一个 ImageView 已改去显示别的图片 */
	void onLoadingCancelled(String imageUri, View view);
}
