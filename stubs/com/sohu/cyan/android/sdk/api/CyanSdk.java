package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Sohu Changyan comment SDK entry point (not served by any public registry). It
 * loads no topic, so the share image is an empty thumbnail.
 */
public class CyanSdk {

	public enum SharePlatform {
		SINA_WEIBO(1), QQ(2);

		private final int value;

		SharePlatform(int value) {
			this.value = value;
		}

		public static SharePlatform getPlatformByVal(int value) {
			for (SharePlatform platform : values()) {
				if (platform.value == value) {
					return platform;
				}
			}
			return null;
		}
	}

	private static CyanSdk instance;

	private CyanSdk() {
	}

	public static synchronized CyanSdk getInstance(Context context) {
		if (instance == null) {
			instance = new CyanSdk();
		}
		return instance;
	}

	public Bitmap getShareTopicImg() {
		return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}
}
