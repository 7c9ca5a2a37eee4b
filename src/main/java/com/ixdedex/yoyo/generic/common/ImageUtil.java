/*
 * Rotates a bitmap by a given number of degrees into a new bitmap.
 */
package com.ixdedex.yoyo.generic.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片处理工具类
 */
public class ImageUtil {

	/**
	 * 将图片旋转degrees度
	 */
	public static Bitmap createPhotos(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The true flag turns on filtering, which smooths edges at angles other than multiples of
		// 90.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
