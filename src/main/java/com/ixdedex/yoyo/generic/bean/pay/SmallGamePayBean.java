/*
 * Carries one in-game purchase as text: body, subject, goodId, total_fee, ext and userId. It is
 * Serializable, so it can travel as one whole object.
 */
package com.ixdedex.yoyo.generic.bean.pay;

import java.io.Serializable;

/**
 * An in-game item to pay for (Egret mini-game).
 */
public class SmallGamePayBean implements Serializable {
	/**
	 * The fixed id lets older serialized copies still load after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String body;
	private String ext;
	private String goodId;
	private String subject;
	/**
	 * The price stays text; parse it before doing any arithmetic.
	 */
	private String total_fee;
	private String userId;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
