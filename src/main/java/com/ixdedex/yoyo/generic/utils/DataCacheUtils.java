/*
 * Caches one Serializable object per numeric type as a file in the app's private files directory,
 * using Java serialization. saveCacheData writes or deletes the file, getCacheData reads it back,
 * and isCacheExist only checks that the file is present. The three methods share nothing but the
 * file name derived from type.
 */
package com.ixdedex.yoyo.generic.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 按编号缓存对象（序列化到应用私有目录）：5 我的游戏 8 当前用户 9 设备用户 10 上次手机登录用户
 */
public class DataCacheUtils {

	private static File getCacheFile(Context context, int type) {
		// Type 8 maps to files/data_cache_8, so each type has exactly one slot and a new save
		// overwrites the old one.
		return new File(context.getFilesDir(), "data_cache_" + type);
	}

	/**
	 * 保存对象，data为null时删除该缓存
	 */
	public static void saveCacheData(Context context, int type, Object data) {
		File file = getCacheFile(context, type);
		if (data == null) {
			file.delete();
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			// Data that is not Serializable throws ClassCastException here, which the catch below
			// handles like any write failure.
			out.writeObject((Serializable) data);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file so a later getCacheData does not find a truncated
			// stream.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取对象，不存在或读取失败时返回null
	 */
	public static Object getCacheData(Context context, int type) {
		File file = getCacheFile(context, type);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a stored class that no longer matches, reads as "no cache"
			// rather than an exception.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isCacheExist(Context context, int type) {
		// True only means the file exists; getCacheData can still return null if it cannot be
		// read.
		return getCacheFile(context, type).exists();
	}
}
