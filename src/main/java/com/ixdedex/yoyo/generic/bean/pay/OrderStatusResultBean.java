/*
 * Holds an order's status and card_code as text.
 */
package com.ixdedex.yoyo.generic.bean.pay;

/**
 * Order status; status equals STATUS_PAYED once the order is paid, and card_code is the card it bought.
 */
public class OrderStatusResultBean {
	private String status;
	private String card_code;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCard_code() {
		return card_code;
	}

	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}

	/**
	 * Compare it as STATUS_PAYED.equals(status), which returns false rather than throwing when
	 * status is null.
	 */
	public static String STATUS_PAYED = "1";
}
