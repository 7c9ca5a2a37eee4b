/*
 * Holds a created order as text fields: ids, order time, merchant and seller data, the notify
 * address, signing details and total_fee. Every value, money included, stays a String, so amounts
 * are parsed before any arithmetic, for example with new BigDecimal("0.01").
 */
package com.ixdedex.yoyo.generic.bean.pay;

/**
 * The created order (order_create); sign_str is the signed order string for Alipay.
 */
public class OrderResultBean {
	/**
	 * id, order_id and pay_id are three separate identifiers; nothing here derives one from
	 * another.
	 */
	private String id;
	private String order_id;
	private String pay_id;
	/**
	 * order_time is raw text, kept in whatever form the reply sent.
	 */
	private String order_time;
	private String mer_id;
	private String partner;
	private String seller_id;
	private String notify_url;
	private String service;
	private String payment_type;
	/**
	 * The leading underscore carries into the accessor names, get_input_charset and
	 * set_input_charset.
	 */
	private String _input_charset;
	private String sign_type;
	/**
	 * sign_str and alipay_sign are stored separately; this class neither builds nor checks either
	 * one.
	 */
	private String sign_str;
	private String alipay_sign;
	/**
	 * The amount is text, so comparing two amounts as strings misorders them; for example "10.00"
	 * sorts before "9.00".
	 */
	private String total_fee;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPay_id() {
		return pay_id;
	}

	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getMer_id() {
		return mer_id;
	}

	public void setMer_id(String mer_id) {
		this.mer_id = mer_id;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String get_input_charset() {
		return _input_charset;
	}

	public void set_input_charset(String _input_charset) {
		this._input_charset = _input_charset;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getSign_str() {
		return sign_str;
	}

	public void setSign_str(String sign_str) {
		this.sign_str = sign_str;
	}

	public String getAlipay_sign() {
		return alipay_sign;
	}

	public void setAlipay_sign(String alipay_sign) {
		this.alipay_sign = alipay_sign;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

}
