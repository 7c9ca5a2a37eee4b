/*
 * Plain mutable holder for the personal-center nickname, sex code and thumbnail profile address;
 * it does no checking, so any field may be null or any string.
 */
package com.ixdedex.yoyo.generic.user;

/**
 * 个人中心 user info; sex "1" male, "2" female.
 */
public class MyCenterUserBean {
	private String nickname;
	private String sex;
	private String profile_url_thum;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProfile_url_thum() {
		return profile_url_thum;
	}

	public void setProfile_url_thum(String profile_url_thum) {
		this.profile_url_thum = profile_url_thum;
	}

}
