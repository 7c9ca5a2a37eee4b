/*
 * Holds a user-info reply as an int code and a DataBean. code defaults to 0 when the reply never
 * sets it, so a missing code reads the same as success.
 */
package com.ixdedex.yoyo.generic.bean.my;

/**
 * 个人信息 reply; code 0 ok, 11 logged in elsewhere. sex: "1" male, "2" female.
 */
public class MyInfoBean {
	private int code;
	private DataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * The user's info: the same as user.MyCenterUserBean.
	 */
	public static class DataBean extends com.ixdedex.yoyo.generic.user.MyCenterUserBean {
	}
}
