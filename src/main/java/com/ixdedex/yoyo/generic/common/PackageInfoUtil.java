/*
 * Wraps PackageManager queries for this app's version name, an APK file's package name, whether a
 * package is installed and whether its version matches, and launching a package. Lookups by
 * package name use the application instance from YoYoApplication.getInstance. A package that
 * cannot be found is logged and becomes null or false.
 */
package com.ixdedex.yoyo.generic.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixdedex.yoyo.generic.YoYoApplication;

public class PackageInfoUtil {

	/**
	 * 获得程序的Version Name  
	 */
	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		PackageManager mPackageManager = context.getPackageManager();
		PackageInfo packageInfo = mPackageManager.getPackageInfo(
				context.getPackageName(), 0);
		String versionName = packageInfo.versionName;

		return versionName;

	}

	/*
	 * 根据apk 的路径 包名
	 */
	public static String getPackageName(String apkPath) {
		// getPackageArchiveInfo returns null for a file it cannot parse, and in that case null is
		// returned.
		String packageNam = null;
		PackageManager pm = YoYoApplication.getInstance().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			packageNam = info.applicationInfo.packageName;
		}
		return packageNam;
	}

	/**
	 * 判断应用程序是否安装用包名 *
	 * */
	public static boolean isInstalledByPackageName(String packageName) {

		PackageInfo packageInfo = null;
		try {
			packageInfo = YoYoApplication.getInstance().getPackageManager()
					.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("appinfo", "PackageInfoUtil--NameNotFoundException");
		}

		// A NameNotFoundException leaves packageInfo null, so a package that is not installed
		// returns false.
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}

	}

	public static PackageInfo getPackageInfoByPackageName(String packageName) {

		PackageInfo packageInfo = null;
		try {
			packageInfo = YoYoApplication.getInstance().getPackageManager()
					.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("appinfo", "PackageInfoUtil--NameNotFoundException");
		}

		return packageInfo;

	}
	
	public static void  startActivityByPackageName(String packageName){
		Intent mainIntent =YoYoApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
		YoYoApplication.getInstance().startActivity(mainIntent);
	}

	/**
	 * 判断已安装的app版本是否与给定版本相同 *
	 * */
	public static boolean isSameVersionByPackageName(String version,
			String packageName) {
		// 根据包名获取包
		PackageInfo packageInfo = getPackageInfoByPackageName(packageName);

		if (packageInfo != null) {

			if (!TextUtils.isEmpty(version)
					&& !TextUtils.isEmpty(packageInfo.versionName)) {

				String oriVersion;
				// Every "v" is removed after lowercasing, not only a leading one, so "V1.2"
				// matches an installed "1.2". An empty version on either side, or a package that
				// is not installed, returns false.
				oriVersion = version.toLowerCase().replace("v", "");

				if (oriVersion.equals(packageInfo.versionName.toLowerCase())) {
					return true;
				} else {
					return false;
				}
			}

		}

		return false;

	}

}
