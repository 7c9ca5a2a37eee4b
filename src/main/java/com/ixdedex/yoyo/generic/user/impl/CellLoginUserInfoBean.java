/*
 * Plain holder for a phone login reply: a numeric code and a message, plus a data object with a
 * token and a user id.
 */
package com.ixdedex.yoyo.generic.user.impl;

/**
 * Phone login reply (user_app_inter): code 0 ok.
 */
public class CellLoginUserInfoBean {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Stays null unless it is set, so check it before reading the token or user id.
	 */
	public static class Data {
		private String token;
		private String user_id;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

	}
}
