/*
 * Holds an Android PackageInfo together with two long values, a size and a last-time value,
 * through plain getters and setters that assign without any checks.
 */
package com.ixdedex.yoyo.generic.bean;

import android.content.pm.PackageInfo;

public class AppInfo {
	private PackageInfo pkgInfo;
	private long appSize;
	private long last_timemillions;

	public PackageInfo getPkgInfo() {
		return pkgInfo;
	}

	public void setPkgInfo(PackageInfo pkgInfo) {
		this.pkgInfo = pkgInfo;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public long getLast_timemillions() {
		return last_timemillions;
	}

	public void setLast_timemillions(long last_timemillions) {
		this.last_timemillions = last_timemillions;
	}

	/**
	 * The parameter named last fills last_timemillions. pkgInfo keeps the very reference passed
	 * in, not a copy, so later changes to that PackageInfo show through getPkgInfo.
	 */
	public AppInfo(PackageInfo pkgInfo, long appSize, long last) {
		this.pkgInfo = pkgInfo;
		this.appSize = appSize;
		this.last_timemillions = last;
	}

	/**
	 * Leaves pkgInfo null and both longs at 0 until the setters run.
	 */
	public AppInfo() {
	}
}
