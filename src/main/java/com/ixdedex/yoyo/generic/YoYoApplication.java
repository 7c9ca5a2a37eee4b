package com.ixdedex.yoyo.generic;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * 应用程序入口：全局状态
 */
public class YoYoApplication extends Application {

	private static YoYoApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static YoYoApplication getInstance() {
		return mInstance;
	}

	/**
	 * 当前应用的版本名
	 */
	public static String getVersionName() {
		try {
			return mInstance.getPackageManager().getPackageInfo(mInstance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return BuildConfig.VERSION_NAME;
		}
	}
}
