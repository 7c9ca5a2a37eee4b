/*
 * Loads a page like DefWebViewActivity. Each time the URL is built, it may also open the
 * personal-center screen. That happens when the user is logged in, has no saved nickname, and was
 * last prompted more than seven days ago.
 */
package com.ixdedex.yoyo.generic.activity.defaul;

import android.content.Intent;

import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.my.PersonCenterActivity;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;

public class DefWebViewWithWanShanZiLiaoActivity extends DefWebViewActivity {

    private long mCurrentTime = 0;

    /**
     * The prompt is skipped unless logged in with an empty nickname. The time is saved before
     * starting PersonCenterActivity, so further addUrl calls within seven days open nothing.
     */
    private void showWanShanZiLiao() {
        if (YoYoApplication.mIsLogin) {
            String nickName = SharePreferenceUtil.getString(mContext, "nickname", "");
            if (nickName.isEmpty()) {
                long lastTime = SharePreferenceUtil.getLong(mContext, "last_show_wan_shan_zi_liao_time",
                        0);
                if (isMore7days(lastTime)) {
                    SharePreferenceUtil.saveLong(mContext, "last_show_wan_shan_zi_liao_time",
                            System.currentTimeMillis());

                    Intent intent = new Intent(mContext, PersonCenterActivity.class);
                    String userName = SharePreferenceUtil.getString(mContext,
                            "username", "");
                    intent.putExtra("username", userName);
                    startActivity(intent);

                }
            }
        }

    }

    private boolean isMore7days(long lastTime) {
        // 7 days in milliseconds is 604,800,000, which fits in int arithmetic before widening to
        // long. A stored 0, meaning never shown, always gives a larger difference.
        long needDiff = 7 * 24 * 60 * 60 * 1000;
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastTime;
        // Strictly greater, so exactly seven days since the last prompt does not yet show it
        // again.
        return (diff > needDiff);
    }

    @Override
    protected String addUrl() {
        // The prompt check runs as a side effect of building the URL, and the page URL itself
        // comes unchanged from the parent class.
        showWanShanZiLiao();
        return super.addUrl();
    }
}
