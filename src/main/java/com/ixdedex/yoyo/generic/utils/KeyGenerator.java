/*
 * Builds a request signature: the key/value pairs are joined in list order into a
 * "key=value&key=value" string, and a native function from the yoyo_key library turns that string
 * into the signature. The static initializer loads the library when the class is first used, so
 * every native call depends on that load succeeding.
 */
package com.ixdedex.yoyo.generic.utils;

import android.util.Log;

import java.util.List;

/**
 * 密钥生成器
 */
public class KeyGenerator {
    static {
        System.loadLibrary("yoyo_key");
    }

    public static class UrlParameterBean {
        public String value;
        public String key;

        public UrlParameterBean(String key, String value) {
            this.value = value;
            this.key = key;
        }

        @Override
        public String toString() {
            return "UrlParameterBean [value=" + value + ", key=" + key + "]";
        }
    }

    /**
     * Pairs are joined in the given order with no sorting or encoding, and the last pair gets no
     * trailing '&'. For example, [(a,1),(b,2)] gives "a=1&b=2", and an empty list gives "".
     */
    public static String getSignString(List<UrlParameterBean> list) {
        StringBuffer returnStr = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            UrlParameterBean bean = list.get(i);
            if (i == list.size() - 1) {
                returnStr.append(bean.key + "=" + bean.value);
            } else {
                returnStr.append(bean.key + "=" + bean.value + "&");
            }
        }
        return returnStr.toString();

    }

    public static String getSign(List<UrlParameterBean> urlParameterBeans) {
        Log.i("ASD", "加密了");
        return generateKeyByParams(getSignString(urlParameterBeans));
    }

    public static native String generateKeyByParams(String params) throws IllegalArgumentException;
}
