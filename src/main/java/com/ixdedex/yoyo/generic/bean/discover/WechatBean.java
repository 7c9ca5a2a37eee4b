/*
 * Holds official-account entries as a list of lists of DataBean. DataBean adds nothing to
 * bean.WechatBean, so both expose the same fields.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.util.HashMap;
import java.util.List;

/**
 * 微信公众号 (html_data/9051).
 */
public class WechatBean {
	/**
	 * Static map that pairs data with code 4; it is not read in this class.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("data", 4);
	}};

	private List<List<DataBean>> data;

	public List<List<DataBean>> getData() {
		return data;
	}

	public void setData(List<List<DataBean>> data) {
		this.data = data;
	}

	/**
	 * One 公众号 entry: the same as bean.WechatBean.
	 */
	public static class DataBean extends com.ixdedex.yoyo.generic.bean.WechatBean {
	}
}
