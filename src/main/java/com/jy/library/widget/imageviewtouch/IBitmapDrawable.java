package com.jy.library.widget.imageviewtouch;

import android.graphics.Bitmap;

/**
 * Lets callers fetch a Bitmap from the implementing object.
 */
public interface IBitmapDrawable
{
	public Bitmap getBitmap();
}
