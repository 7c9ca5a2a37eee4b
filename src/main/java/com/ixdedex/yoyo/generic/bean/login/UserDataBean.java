/*
 * Holds the logged-in account as text fields plus an int status. Because it is Serializable, the
 * whole object can be written and read back through Java serialization.
 */
package com.ixdedex.yoyo.generic.bean.login;

import java.io.Serializable;

/**
 * The logged-in account.
 */
public class UserDataBean implements Serializable {
	/**
	 * The fixed id lets older serialized copies still load after compatible field changes, with
	 * added fields read back as null or 0.
	 */
	private static final long serialVersionUID = 1L;

	private String user_id;
	private String nickname;
	private String profile_image_url;
	private String sex;
	/**
	 * token and app_token are two separate values; nothing here derives one from the other.
	 */
	private String token;
	private String app_token;
	private String device_id;
	/**
	 * Stored as an int, so an unset status reads 0, not null.
	 */
	private int status;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getApp_token() {
		return app_token;
	}

	public void setApp_token(String app_token) {
		this.app_token = app_token;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
