/*
 * Reads an apk file's package name with PackageManager's archive parser, without installing it; a
 * missing or unparsable file yields null.
 */
package com.jy.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppInfoHelper {

	/**
	 * 未安装 apk 文件的包名；文件不是有效 apk 时返回 null
	 */
	public static String getUninatllAppPackageName(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.packageName;
	}
}
