/*
 * Holds one interstitial ad as plain text fields, set and read only through setters and getters.
 * Every id, type and link stays a String, so callers parse any of them themselves.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.util.HashMap;

/**
 * 插屏广告 (json_app_ad?position=3).
 */
public class ScreenAdBean {
	/**
	 * Static, shared map that pairs the field name ad_pic with code 2; nothing in this class reads
	 * it.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("ad_pic", 2);
	}};

	private String ad_name;
	private String ad_pic;
	private String ad_type;
	private String activity_id;
	private String game_id;
	private String url;
	/**
	 * type is kept apart from ad_type; both are raw text, and neither is checked against any set
	 * of values here.
	 */
	private String type;

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getAd_pic() {
		return ad_pic;
	}

	public void setAd_pic(String ad_pic) {
		this.ad_pic = ad_pic;
	}

	public String getAd_type() {
		return ad_type;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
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
