/*
 * Loads a bitmap from a file path and writes one back as PNG.
 */
package com.ixdedex.yoyo.generic.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片读写
 */
public class BitmapUtils {

	/**
	 * 读取本地图片，不存在时返回null
	 */
	public static Bitmap getDiskBitmap(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		// decodeFile can still return null for a file that exists but cannot be decoded as an
		// image.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 以PNG保存图片，覆盖原文件
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				// Missing parent folders are created first, so opening the stream does not fail
				// for a new folder.
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
