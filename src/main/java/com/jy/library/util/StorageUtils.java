/*
 * Prefers the external cache directory when external storage is mounted and the platform returns
 * one. Otherwise, including when that directory is null, it uses the internal cache directory.
 */
package com.jy.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	/**
	 * 应用缓存目录：SD 卡可用时用外部缓存目录，否则用内部缓存目录
	 */
	public static File getCacheDirectory(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}
}
