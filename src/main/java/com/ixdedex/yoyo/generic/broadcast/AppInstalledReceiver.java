/*
 * Handles system package-added and package-removed broadcasts by re-sending the package name under
 * the app's own install or uninstall action and refreshing the cached list of installed package
 * names. On an add it also drops the package from YoYoApplication.mInstallingApps, looks up the
 * matching download record and, when exactly one exists, logs an analytics event and requests a
 * score for the stored account.
 */
package com.ixdedex.yoyo.generic.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jy.library.android.download.DownloadBean;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.common.AppsUtils;
import com.ixdedex.yoyo.generic.common.ScoreManager;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class AppInstalledReceiver extends BroadcastReceiver {
    public static final String ACTION_APP_INSTALLED = "com.ixdedex.yoyo.generic.action.APP_INSTALLED";
    public static final String ACTION_APP_UNINSTALL = "com.ixdedex.yoyo.generic.action.APP_UNINSTALL";
    public static final String ACTION_SHOW_DIALOG = "com.ixdedex.yoyo.generic.action.SHOW_DIALOG";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
                // The data string has the form "package:<name>", so removing the prefix leaves the
                // bare name, e.g. "package:com.example.game" becomes "com.example.game".
                String pname = intent.getDataString()
                        .replace("package:", "");
                Intent sendIntent = new Intent(ACTION_APP_INSTALLED);
                sendIntent.putExtra("pname", pname);
                // Re-broadcast carrying the extra "pname", the same key AppUninstallReceiver
                // reads.
                context.sendBroadcast(sendIntent);

                // 自动安装成功,取消掉其安装map中相应的元素
                if (YoYoApplication.mInstallingApps.containsKey(pname)) {
                    String installedGid = YoYoApplication.mInstallingApps.get(pname);
                    YoYoApplication.mInstallingApps.remove(pname);
                }

                // 统计游戏安装量
                if (pname != null) {
                    // Single quotes are doubled so the name stays inside the SQL string literal,
                    // e.g. a'b becomes 'a''b'.
                    List<DownloadBean> installBeans = YoYoApplication.downloadManager.getDownloadDao().queryList("packageName='" + pname.replace("'", "''") + "'");
                    // Only exactly one matching record counts; none or several skip both the event
                    // and the score request.
                    if (installBeans != null && installBeans.size() == 1) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("game_name", installBeans.get(0).getTitle());
                        MobclickAgent.onEvent(context, "UM_EVENT_DOWNLOAD_INSTALL_DONE", installBeans.get(0).getTitle());
                        String gid = installBeans.get(0).getAppid();
                        // The stored account's user id is the one the score is requested for.
                        String uid = SharePreferenceUtil.getAccount(context).getUser_id();
                        ScoreManager.requestScore(context, context, uid, 3, gid);
                    }
                }
                // Refreshed after both add and remove so the shared package-name list reflects the
                // change.
                List<String> pakNameList = AppsUtils.getAppsUtils(context).getPakNameList();
                AppsUtils.setPakNameList(pakNameList);
            } else if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
                Intent sendIntent = new Intent(ACTION_APP_UNINSTALL);
                String pname = intent.getDataString()
                        .replace("package:", "");
                sendIntent.putExtra("pname", pname);
                context.sendBroadcast(sendIntent);
                List<String> pakNameList = AppsUtils.getAppsUtils(context).getPakNameList();
                AppsUtils.setPakNameList(pakNameList);
            }

        }
    }
}
