package cn.alrovan.protocol;

/**
 * Stand-in for the AlroVan (PP) payment SDK "send verify code" command (vendor SDK, not on any
 * registry).
 */
public class SendCodeCmd extends Cmd {

	public SendCodeCmd(String code) {
		super(code);
	}

	public void setSerialNo(String v) { params.put("serial_no", v); }
	public void setUserId(String v) { params.put("user_id", v); }
	public void setMerchantId(String v) { params.put("merchant_id", v); }
	public void setAccountId(String v) { params.put("account_id", v); }
	public void setVerifyCode(String v) { params.put("verify_code", v); }
	public void setRemark(String v) { params.put("remark", v); }
}
