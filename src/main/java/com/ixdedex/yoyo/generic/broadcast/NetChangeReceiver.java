/*
 * Reacts to connectivity-change broadcasts by storing the result of
 * NetWorkStateUtils.isNetworkAvailable in YoYoApplication.mNetState. When that result is 1 and the
 * wifi_auto_download preference is on, it either starts all downloads through the shared download
 * manager or, if a download page is in front, asks that page to update its download status
 * instead.
 */
package com.ixdedex.yoyo.generic.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.discover.AppRecommendActivity;
import com.ixdedex.yoyo.generic.activity.gift.GameIntroduceActivity;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.activity.my.MyDownloadActivity;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;

public class NetChangeReceiver extends BroadcastReceiver {

    /**
     * Order matters: onReceive casts the current activity by index, so entry 0 must stay
     * NewGameDetailActivity, 1 GameIntroduceActivity, 2 AppRecommendActivity and 3
     * MyDownloadActivity.
     */
    private String[] downloadActivity = {
            "com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity",
            "com.ixdedex.yoyo.generic.activity.gift.GameIntroduceActivity",
            "com.ixdedex.yoyo.generic.activity.discover.AppRecommendActivity",
            "com.ixdedex.yoyo.generic.activity.my.MyDownloadActivity"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Activity currentActivity = YoYoApplication.getInstance().getCurrentActivity();
        String currentActivityName = null;
        if (currentActivity != null) {
            // Stays null when no activity is tracked, which skips the download handling below.
            currentActivityName = YoYoApplication.getInstance().getCurrentActivity().getClass().getName();
        }

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Results 0, 1 and 2 are copied into mNetState; any other value leaves it as it was.
            int num = NetWorkStateUtils.isNetworkAvailable(context);
            switch (num) {
                case 0:
                    YoYoApplication.mNetState = 0;
                    break;
                case 1:
                    if (currentActivity != null && currentActivityName != null) {
                        // Defaults to true, so auto download is on until the preference is stored
                        // as false.
                        if (SharePreferenceUtil.getBoolean(context, "wifi_auto_download", true)) {
                            if (!isInDownloadPage(currentActivityName)) {
                                // Outside the four download pages, all downloads are started
                                // directly.
                                YoYoApplication.downloadManager.startAllDownloadInWifi(null);
                            } else {
                                // On a download page that page is told to refresh and no downloads
                                // are started here; the name match is case-insensitive, as in
                                // isInDownloadPage.
                                if (currentActivityName.equalsIgnoreCase(downloadActivity[0])) {
                                    ((NewGameDetailActivity) currentActivity).changeDownloadStatus();
                                } else if (currentActivityName.equalsIgnoreCase(downloadActivity[1])) {
                                    ((GameIntroduceActivity) currentActivity).changeDownloadStatus();
                                } else if (currentActivityName.equalsIgnoreCase(downloadActivity[2])) {
                                    ((AppRecommendActivity) currentActivity).changeDownloadStatus();
                                } else if (currentActivityName.equalsIgnoreCase(downloadActivity[3])) {
                                    ((MyDownloadActivity) currentActivity).changeDownloadStatus();
                                }
                            }
                        }
                    }
                    // mNetState is updated only after the download handling, so the calls above
                    // run while it still holds the previous value.
                    YoYoApplication.mNetState = 1;
                    break;
                case 2:
                    YoYoApplication.mNetState = 2;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据当前activity的名字来判断是否在下载页面
     */
    private boolean isInDownloadPage(String activityName) {
        // Linear, case-insensitive scan over the four names; true on the first match.
        for (int i = 0; i < downloadActivity.length; i++) {
            if (activityName.equalsIgnoreCase(downloadActivity[i])) {
                return true;
            }
        }
        return false;
    }
}
