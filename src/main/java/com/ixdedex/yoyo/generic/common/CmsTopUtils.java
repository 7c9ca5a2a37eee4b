/*
 * Builds request signatures. The parameters are sorted by key, ignoring case, and joined as
 * key=value pairs with URL-encoded values. The auth secret is appended and the result hashed with
 * JYMath.Md5.
 */
package com.ixdedex.yoyo.generic.common;

import android.util.Log;

import com.jy.library.util.JYMath;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CmsTopUtils {

    public static final String AUTH_KEY = "YOUR_AUTH_KEY";
    public static final String AUTH_SECRET = "YOUR_AUTH_SECRET";

    public static String getSign(List<UrlParameterBean> paramList) {
        //字母排序
        Collections.sort(paramList, new Comparator<UrlParameterBean>() {
            @Override
            public int compare(UrlParameterBean object1, UrlParameterBean object2) {
                return object1.key.compareToIgnoreCase(object2.key);
            }
        });

        // For example, b=2 and A=1 sort to "A=1&b=2", and the hash covers "A=1&b=2" followed by
        // the secret. An empty list hashes the secret alone.
        return JYMath.Md5(httpBuildQuery(paramList) + AUTH_SECRET);
    }

    public static String httpBuildQuery(List<UrlParameterBean> paramList) {
        String temp = "";
        for (int idx = 0; idx < paramList.size(); idx++) {

            // Only values are encoded; keys go in as given. The one-argument encode uses the
            // platform default charset and turns spaces into "+".
            temp += paramList.get(idx).key + "=" + URLEncoder.encode(paramList.get(idx).value);
            if (idx != paramList.size() - 1) {
                temp += "&";
            }
        }
        Log.e("dss-dl", "paramList=" + paramList);
        Log.e("dss-dl", "httpBuildQuery=" + temp);
        return temp;
    }


    public static class UrlParameterBean {

        public UrlParameterBean(String key, String value) {
            this.value = value;
            this.key = key;
        }

        public String value;
        public String key;

        @Override
        public String toString() {
            return "UrlParameterBean [value=" + value + ", key=" + key + "]";
        }
    }
}
