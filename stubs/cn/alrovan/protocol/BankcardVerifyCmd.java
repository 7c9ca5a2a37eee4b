package cn.alrovan.protocol;

/**
 * Stand-in for the AlroVan (PP) payment SDK bank card verification command (vendor SDK, not on
 * any registry).
 */
public class BankcardVerifyCmd extends Cmd {

	public BankcardVerifyCmd(String code) {
		super(code);
	}

	public void setTradeNo(String v) { params.put("trade_no", v); }
	public void setPayerId(String v) { params.put("payer_id", v); }
	public void setAccountId(String v) { params.put("account_id", v); }
	public void setBizType(String v) { params.put("biz_type", v); }
	public void setCvn2(String v) { params.put("cvn2", v); }
	public void setPayAmt(String v) { params.put("pay_amt", v); }
	public void setUserId(String v) { params.put("user_id", v); }
	public void setCardFlag(String v) { params.put("card_flag", v); }
	public void setPhoneNo(String v) { params.put("phone_no", v); }
	public void setCardNo(String v) { params.put("card_no", v); }
	public void setOrderNo(String v) { params.put("order_no", v); }
	public void setIdNo(String v) { params.put("id_no", v); }
	public void setHolderName(String v) { params.put("holder_name", v); }
	public void setMerchantId(String v) { params.put("merchant_id", v); }
	public void setDeviceId(String v) { params.put("device_id", v); }
	public void setSimId(String v) { params.put("sim_id", v); }
	public void setOsVersion(String v) { params.put("os_version", v); }
	public void setMacAddress(String v) { params.put("mac_address", v); }
	public void setPhoneModel(String v) { params.put("phone_model", v); }

	public String getStatus() { return resp.get("status"); }
	public String getPayMethod() { return resp.get("pay_method"); }
	public String getPayToken() { return resp.get("pay_token"); }
	public String getPhoneMask() { return resp.get("phone_mask"); }
}
