/*
 * Builds the timestamp and request signature for old API calls: getSign joins key=value pairs with
 * & in list order, appends the secret and hands the result to MD5Utils.getPassword; getSignV2
 * sorts a copy by key first and then reuses getSign.
 */
package com.ixdedex.yoyo.generic.utils;

import com.ixdedex.yoyo.generic.common.CmsTopUtils.UrlParameterBean;
import com.ixdedex.yoyo.generic.common.MD5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 旧接口的时间戳与签名。签名为 MD5("k1=v1&k2=v2..." + secret)，32位小写十六进制。
 */
public class YoyoJieUtils {

	/** 当前unix时间（秒） */
	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * 参数按调用方给出的顺序拼接
	 */
	public static String getSign(List<UrlParameterBean> params, String secret) {
		StringBuilder sb = new StringBuilder();
		// For [(b,2),(a,1)] and secret s the hashed text is "b=2&a=1s"; values are not
		// URL-encoded.
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(params.get(i).key).append('=').append(params.get(i).value);
		}
		return MD5Utils.getPassword(sb.toString() + secret);
	}

	/**
	 * 参数先按键名排序（不分大小写）再拼接
	 */
	public static String getSignV2(List<UrlParameterBean> params, String secret) {
		// Sorting a copy leaves the caller's list in its original order.
		List<UrlParameterBean> sorted = new ArrayList<UrlParameterBean>(params);
		Collections.sort(sorted, new Comparator<UrlParameterBean>() {
			@Override
			public int compare(UrlParameterBean a, UrlParameterBean b) {
				// Keys differing only in case compare equal and keep their given order, since
				// Collections.sort is stable; for [(b,2),(A,1)] the hashed text is "A=1&b=2" plus
				// secret.
				return a.key.compareToIgnoreCase(b.key);
			}
		});
		return getSign(sorted, secret);
	}
}
