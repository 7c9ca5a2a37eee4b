/*
 * Static helpers over PackageManager and files: this app's version name, a downloaded apk's local
 * path and existence, and checking or launching other apps by package name.
 */
package com.jy.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

public class AndroidSystemUtil {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string rather than null when the lookup of the app's own package
			// fails.
			return "";
		}
	}

	/**
	 * 下载服务（UpdateAppService）为该地址保存 apk 的路径：缓存目录/files/地址的文件名
	 */
	public static String getApkFilePath(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// The file name is everything after the last '/'. A URL ending in /d/app.apk gives a path
		// ending in /files/app.apk, and a URL with no '/' is used whole.
		return StorageUtils.getCacheDirectory(context) + "/files/"
				+ url.substring(url.lastIndexOf("/") + 1);
	}

	public static boolean isApkFileExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}

	/**
	 * 该包名的应用是否已安装
	 */
	public static boolean isValidPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 启动已安装的应用；未安装时返回 false
	 */
	public static boolean startAppByPackage(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		// Needed because the Context may not be an Activity, and starting an activity from one
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
