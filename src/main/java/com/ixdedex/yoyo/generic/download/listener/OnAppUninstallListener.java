/*
 * Callbacks receiving the AppInfo of an app that was uninstalled, replaced or installed.
 */
package com.ixdedex.yoyo.generic.download.listener;

import com.ixdedex.yoyo.generic.bean.AppInfo;

public interface OnAppUninstallListener
{
	void OnAppUninstall(AppInfo appInfo);
	void OnAppReplace(AppInfo appInfo);
	void OnAppInstall(AppInfo appInfo);
}
