/*
 * Process-wide static list shared by every caller; nothing here bounds or clears it.
 */
package com.ixdedex.yoyo.generic.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论时已选图片的缩略图
 */
public class Bimp {
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}
