package com.jy.library.imageloader.core;

import android.graphics.Bitmap;

/**
 * 显示图片的选项：占位图、是否缓存到内存/磁盘、解码格式、圆角
 */
public class DisplayImageOptions {
	final int imageResOnLoading;
	final int imageResForEmptyUri;
	final boolean cacheInMemory;
	final boolean cacheOnDisc;
	final Bitmap.Config bitmapConfig;
	final boolean fillet;
	final float filletRadius;

	private DisplayImageOptions(Builder b) {
		imageResOnLoading = b.imageResOnLoading;
		imageResForEmptyUri = b.imageResForEmptyUri;
		cacheInMemory = b.cacheInMemory;
		cacheOnDisc = b.cacheOnDisc;
		bitmapConfig = b.bitmapConfig;
		fillet = b.fillet;
		filletRadius = b.filletRadius;
	}

	public int getImageResForEmptyUri() {
		return imageResForEmptyUri;
	}

	public boolean isCacheInMemory() {
		return cacheInMemory;
	}

	public static class Builder {
		private int imageResOnLoading;
		private int imageResForEmptyUri;
		private boolean cacheInMemory;
		private boolean cacheOnDisc;
		private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
		private boolean fillet;
		private float filletRadius;

		public Builder showImageOnLoading(int imageRes) {
			imageResOnLoading = imageRes;
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes) {
			imageResForEmptyUri = imageRes;
			return this;
		}

		public Builder cacheInMemory() {
			return cacheInMemory(true);
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		public Builder cacheOnDisc() {
			return cacheOnDisc(true);
		}

		public Builder cacheOnDisc(boolean cacheOnDisc) {
			this.cacheOnDisc = cacheOnDisc;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			this.bitmapConfig = bitmapConfig;
			return this;
		}

		/** 是否画成圆角 */
		public Builder setFillet(boolean fillet) {
			this.fillet = fillet;
			return this;
		}

		/** 圆角半径，像素 */
		public Builder setFilletRadius(float filletRadius) {
			this.filletRadius = filletRadius;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
