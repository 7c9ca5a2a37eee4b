/*
 * Forwards resource decoding to ImgUtil.readBitMap, so callers get the same RGB_565 bitmap that
 * method decodes.
 */
package com.ixdedex.yoyo.generic.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdedex.yoyo.generic.widget.ImgUtil;

/**
 * 资源图片读取
 */
public class BitmapUtils {

	public static Bitmap readBitMap(Context context, int resId) {
		return ImgUtil.readBitMap(context, resId);
	}
}
