/*
 * Loads the intent URL with the logged-in user id, a timestamp and a signature added.
 */
package com.ixdedex.yoyo.generic.activity.defaul;

import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;

import java.util.ArrayList;
import java.util.List;

public class DefWebViewActivityWithExtendParams extends DefWebViewActivity {

    @Override
    protected String addUrl() {
        String uid = SharePreferenceUtil.getAccount(mContext).getUser_id();
        String timestamp = TimeUtils.getTimeStamp();
        String device_id = YoYoApplication.getDeviceId_2();
        // device_id is part of the signed list together with user_id and timestamp, but only
        // user_id, timestamp and sign are appended to the URL.
        List<KeyGenerator.UrlParameterBean> mParamsList = new ArrayList<KeyGenerator.UrlParameterBean>();
        mParamsList.add(new KeyGenerator.UrlParameterBean("device_id", device_id));
        mParamsList.add(new KeyGenerator.UrlParameterBean("user_id", uid));
        mParamsList.add(new KeyGenerator.UrlParameterBean("timestamp", timestamp));
        String sign = KeyGenerator.getSign(mParamsList);

        String url;
        if (mUrl.contains("?")) {
            url = mUrl + "&" +  "user_id=" + uid + "&timestamp=" + timestamp + "&sign=" + sign;
        }else {
            url = mUrl + "?" +  ""+"user_id=" + uid + "&timestamp=" + timestamp + "&sign=" + sign;
        }
        return url;    
    }

}
