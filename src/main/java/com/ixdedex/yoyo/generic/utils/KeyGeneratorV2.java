/*
 * Follows the same signing path as KeyGenerator but uses the u9key native library: pairs are
 * joined in list order into "key=value&..." and passed to generateKeyByParams. It also offers
 * native calls to load an encryption script from a local file path and to report that script's
 * version. The Java code here never calls them, so it does not enforce any order between loading a
 * script and signing.
 */
package com.ixdedex.yoyo.generic.utils;

import android.util.Log;

import java.util.List;

/**
 * 密钥生成器
 */
public class KeyGeneratorV2 {
    static {
        System.loadLibrary("u9key");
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
     * String concatenation turns a null key or value into the text "null". For example,
     * [(a,1),(b,null)] gives "a=1&b=null".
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

    /**
     * Receives the joined string built by getSignString, and getSign returns its result unchanged.
     */
    public static native String generateKeyByParams(String params) throws IllegalArgumentException;

    /**
     * 加载指定路径下的加密脚本
     *
     * @param path 加密脚本所在的本机路径
     * @return 是否加载成功
     */
    public static native boolean loadEncryptFileByPath(String path) throws IllegalArgumentException;

    /**
     * Reports the version of the loaded encryption script, as computed by the native library.
     */
    public static native int getScriptVersion();
}
