/*
 * Plain holder for a login reply: a data object whose status flag says whether login worked, with
 * error_code, uid, nickname and avatar beside it. Getters return whatever was set, so data may be
 * null when the reply had none.
 */
package com.ixdedex.yoyo.generic.user.impl;

/**
 * Device / third-party login reply (appnewapi).
 */
public class AnonyLoginUserInfoBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		/**
		 * Defaults to false, so a missing flag reads as failure.
		 */
		private boolean status;
		private int error_code;
		private String uid;
		private String nickname;
		private String avatar;

		public boolean isStatus() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}

		public int getError_code() {
			return error_code;
		}

		public void setError_code(int error_code) {
			this.error_code = error_code;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

	}
}
