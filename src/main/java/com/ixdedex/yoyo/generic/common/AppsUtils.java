/*
 * Lists the package names of user-installed apps through PackageManager, and keeps a separate
 * shared static list, pakNameList, that callers replace through setPakNameList. getPakNameList
 * builds a fresh list on every call and never touches that static field. dip2px converts
 * density-independent pixels to pixels.
 */
package com.ixdedex.yoyo.generic.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机已安装应用工具类
 */
public class AppsUtils {

	/** 最近一次取得的已安装应用包名 */
	public static List<String> pakNameList = new ArrayList<String>();

	private final Context mContext;

	private AppsUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static AppsUtils getAppsUtils(Context context) {
		return new AppsUtils(context);
	}

	/**
	 * 用户安装的（非系统）应用包名
	 */
	public List<String> getPakNameList() {
		List<String> names = new ArrayList<String>();
		List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			if (info.applicationInfo != null
					&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				names.add(info.packageName);
			}
		}
		return names;
	}

	public static void setPakNameList(List<String> list) {
		// A null argument becomes an empty list, so this setter never leaves pakNameList null.
		pakNameList = list == null ? new ArrayList<String>() : list;
	}

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5f rounds to the nearest pixel: 10 dip at density 2.75 gives 27.5 + 0.5 = 28,
		// and at density 1.5 gives 15.5, which truncates to 15.
		return (int) (dip * scale + 0.5f);
	}
}
