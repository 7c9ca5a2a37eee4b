/*
 * Turns the app's own install and uninstall broadcasts into OnAppUninstallListener callbacks,
 * wrapping the package name from the "pname" extra in an AppInfo.
 */
package com.ixdedex.yoyo.generic.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ixdedex.yoyo.generic.bean.AppInfo;
import com.ixdedex.yoyo.generic.download.listener.OnAppUninstallListener;

public class AppUninstallReceiver extends BroadcastReceiver {
    /**
     * Same action strings that AppInstalledReceiver sends, so this receiver picks up its
     * re-broadcasts.
     */
    static public final String uninstall = "com.ixdedex.yoyo.generic.action.APP_UNINSTALL";
    static public final String install = "com.ixdedex.yoyo.generic.action.APP_INSTALLED";
    private OnAppUninstallListener listener;

    public AppUninstallReceiver(OnAppUninstallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String pname = intent.getStringExtra("pname");
        // Any other action is ignored.
        if (intent.getAction().equals(uninstall)) {
            uninstall(pname);
        } else if (intent.getAction().equals(install)) {
            install(pname, context);
        }
    }

    private void uninstall(String packageName) {
        AppInfo appInfoBean = new AppInfo();
        // A bare PackageInfo with only packageName set; its other fields keep their defaults, so
        // listeners can rely on the name alone.
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        appInfoBean.setPkgInfo(p);
        // With no listener the event is dropped.
        if (listener != null) {
            listener.OnAppUninstall(appInfoBean);
        }
    }

    private void install(String packageName, Context context) {

        AppInfo appInfoBean = new AppInfo();
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        appInfoBean.setPkgInfo(p);
        if (listener != null) {
            listener.OnAppInstall(appInfoBean);
        }

    }
}
