package com.jy.library.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 请求参数：add 追加（同名可多个），put 替换同名参数。toString 为 UTF-8 编码的 a=1&b=2
 */
public class RequestParams {
	private final List<String[]> params = new ArrayList<String[]>();

	public void add(String key, String value) {
		if (key != null && value != null) {
			params.add(new String[] { key, value });
		}
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			for (Iterator<String[]> it = params.iterator(); it.hasNext();) {
				if (it.next()[0].equals(key)) {
					it.remove();
				}
			}
			params.add(new String[] { key, value });
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
