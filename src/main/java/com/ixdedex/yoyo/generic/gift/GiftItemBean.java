/*
 * Holds one gift activity as a plain serializable bean, filled field by field from JSON and read
 * back through getters. A nested AppCaptchaInfo carries the captcha settings. The only method that
 * computes anything is isEmpty, which treats a bean with no activity id as holding nothing.
 */
package com.ixdedex.yoyo.generic.gift;

import java.io.Serializable;

/**
 * A gift (activity) as the old lists and detail screens show it. Times are in seconds.
 */
public class GiftItemBean implements Serializable {
	/**
	 * Fixed so that Java serialization does not derive a new id when members change; changing it
	 * makes beans serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The getters and setters keep the underscore form of the JSON keys, for example
	 * getActivity_id for activity_id. This is what lets JSON.parseArray in HttpRequestHelper fill
	 * them straight from the response.
	 */
	private String activity_id;
	private String activity_name;
	private String short_activity_name;
	private String activity_logo;
	private String game_id;
	private String game_name;
	private String base_info;
	private String description;
	private String extra_intro;
	private String share_url;
	/**
	 * Price, score, energy and left percentage are kept as the text the server sends, and nothing
	 * here converts or checks them. Readers must parse them and cope with null.
	 */
	private String price;
	private String score;
	private String energy;
	private String left_percent;
	private String type;
	private String group_id;
	/**
	 * Unlike mod_time and the seckill times, these two are kept as text, so comparing them
	 * requires parsing first.
	 */
	private String end_time;
	private String cur_time;
	/**
	 * The int and long fields are 0 rather than null when a response omits them, so a real 0
	 * cannot be told apart from a missing value.
	 */
	private int activity_flag;
	private int special_type;
	private int platform;
	private long mod_time;
	private long seckill_start_time;
	private long seckill_end_time;
	private String app_captcha_protect;
	/**
	 * Null when the response carries no captcha object; check it before reading code_length.
	 */
	private AppCaptchaInfo app_captcha_info;

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getShort_activity_name() {
		return short_activity_name;
	}

	public void setShort_activity_name(String short_activity_name) {
		this.short_activity_name = short_activity_name;
	}

	public String getActivity_logo() {
		return activity_logo;
	}

	public void setActivity_logo(String activity_logo) {
		this.activity_logo = activity_logo;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getBase_info() {
		return base_info;
	}

	public void setBase_info(String base_info) {
		this.base_info = base_info;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtra_intro() {
		return extra_intro;
	}

	public void setExtra_intro(String extra_intro) {
		this.extra_intro = extra_intro;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getEnergy() {
		return energy;
	}

	public void setEnergy(String energy) {
		this.energy = energy;
	}

	public String getLeft_percent() {
		return left_percent;
	}

	public void setLeft_percent(String left_percent) {
		this.left_percent = left_percent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getCur_time() {
		return cur_time;
	}

	public void setCur_time(String cur_time) {
		this.cur_time = cur_time;
	}

	public int getActivity_flag() {
		return activity_flag;
	}

	public void setActivity_flag(int activity_flag) {
		this.activity_flag = activity_flag;
	}

	public int getSpecial_type() {
		return special_type;
	}

	public void setSpecial_type(int special_type) {
		this.special_type = special_type;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public long getMod_time() {
		return mod_time;
	}

	public void setMod_time(long mod_time) {
		this.mod_time = mod_time;
	}

	public long getSeckill_start_time() {
		return seckill_start_time;
	}

	public void setSeckill_start_time(long seckill_start_time) {
		this.seckill_start_time = seckill_start_time;
	}

	public long getSeckill_end_time() {
		return seckill_end_time;
	}

	public void setSeckill_end_time(long seckill_end_time) {
		this.seckill_end_time = seckill_end_time;
	}

	public String getApp_captcha_protect() {
		return app_captcha_protect;
	}

	public void setApp_captcha_protect(String app_captcha_protect) {
		this.app_captcha_protect = app_captcha_protect;
	}

	public AppCaptchaInfo getApp_captcha_info() {
		return app_captcha_info;
	}

	public void setApp_captcha_info(AppCaptchaInfo app_captcha_info) {
		this.app_captcha_info = app_captcha_info;
	}

	/**
	 * A bean that names no activity is empty (nothing was parsed into it).
	 */
	public boolean isEmpty() {
		// Only activity_id decides. A bean with every other field set but a null or zero-length id
		// still counts as empty.
		return activity_id == null || activity_id.length() == 0;
	}

	/**
	 * Must be Serializable because GiftItemBean holds it as a field. Otherwise serializing a gift
	 * with captcha info set would throw NotSerializableException.
	 */
	public static class AppCaptchaInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Kept as received text; a caller needing a number must parse it and handle null.
		 */
		private String code_length;

		public String getCode_length() {
			return code_length;
		}

		public void setCode_length(String code_length) {
			this.code_length = code_length;
		}

	}
}
