package cn.alrovan.protocol;

/**
 * Stand-in for the AlroVan (PP) payment SDK bank card lookup command (vendor SDK, not on any
 * registry).
 */
public class BankInfoCmd extends Cmd {

	public BankInfoCmd(String code) {
		super(code);
	}

	public void setCardNo(String v) { params.put("card_no", v); }
	public void setMerchantId(String v) { params.put("merchant_id", v); }

	public String getBankId() { return resp.get("bank_id"); }
	public String getBankName() { return resp.get("bank_name"); }
	public String getCardType() { return resp.get("card_type"); }
}
