/*
 * Holds one full-screen ad as text fields. ad_id and type arrive as numeric strings, so the caller
 * parses them, and Integer.parseInt on a blank or null type throws NumberFormatException.
 */
package com.ixdedex.yoyo.generic.bean.init;

import java.util.HashMap;

/**
 * 霸屏 ad; type and ad_id are numbers in text.
 */
public class BaPingBean {
	/**
	 * Static map with two entries, ad_pic with code 2 and type with code 1; this class never reads
	 * it.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("ad_pic", 2);
		put("type", 1);
	}};

	private String ad_id;
	private String activity_id;
	private String game_id;
	private String ad_pic;
	private String url;
	private String type;

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getAd_pic() {
		return ad_pic;
	}

	public void setAd_pic(String ad_pic) {
		this.ad_pic = ad_pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
