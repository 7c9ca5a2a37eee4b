package cn.alrovan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.alrovan.bean.ProductInfo;

/**
 * Stand-in for the AlroVan (PP) payment SDK environment check (vendor SDK, not on any registry):
 * passes when the host app's package can be read and a network is up; appInfo then describes the
 * host app.
 */
public class EnvironmentChecker {
	public ProductInfo appInfo;

	public boolean check(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appInfo = new ProductInfo("", info.versionName, context.getPackageName());
		} catch (Exception e) {
			return false;
		}
		return !"NONE".equals(AppUtils.getNetworkType(context));
	}
}
