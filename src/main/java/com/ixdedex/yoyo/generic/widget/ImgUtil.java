/*
 * Static bitmap helpers: decode a resource at reduced colour depth, turn a bitmap into PNG bytes,
 * and cut the largest centred circle out of a bitmap. The methods are independent and share no
 * state.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：读取资源图、转字节数组（分享缩略图）、裁剪圆形头像。
 */
public class ImgUtil {

	/** Decodes a drawable/mipmap resource as RGB_565, half the memory of ARGB_8888. */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores no alpha, so transparent areas of the resource lose their transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				// A failed close is ignored; the decoded bitmap is still returned.
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/** PNG bytes of the bitmap; with needRecycle the bitmap is recycled afterwards. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling happens after compress has copied the pixels into the stream; the caller
			// must not use bmp afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/** The largest centred circle of the bitmap, on a transparent square. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// For a 200x100 bitmap side is 100, left is 50 and top is 0, so the middle square is used.
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Starts from a fully transparent canvas so everything outside the circle stays
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		// The opaque circle is drawn first as the destination that SRC_IN keeps the bitmap inside.
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps source pixels only where the destination circle is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}
}
