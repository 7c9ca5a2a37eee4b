/*
 * Holds an account's name, QR code image address and help page address as strings with plain
 * getters and setters; nothing here loads or checks those addresses.
 */
package com.ixdedex.yoyo.generic.bean;

/**
 * 微信公众号 (HttpRequestHelper.getWechat).
 */
public class WechatBean {
	private String wx_name;
	private String qrcode_url;
	private String help_url;

	public String getWx_name() {
		return wx_name;
	}

	public void setWx_name(String wx_name) {
		this.wx_name = wx_name;
	}

	public String getQrcode_url() {
		return qrcode_url;
	}

	public void setQrcode_url(String qrcode_url) {
		this.qrcode_url = qrcode_url;
	}

	public String getHelp_url() {
		return help_url;
	}

	public void setHelp_url(String help_url) {
		this.help_url = help_url;
	}

}
