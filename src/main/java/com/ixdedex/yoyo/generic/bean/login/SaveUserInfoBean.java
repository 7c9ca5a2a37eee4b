/*
 * Holds the profile_image_url returned after saving user info; it stays null if the reply had no
 * such field.
 */
package com.ixdedex.yoyo.generic.bean.login;

/**
 * save_user_info reply.
 */
public class SaveUserInfoBean {
	private String profile_image_url;

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

}
