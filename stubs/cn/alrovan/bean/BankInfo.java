package cn.alrovan.bean;

/**
 * Stand-in for the AlroVan (PP) payment SDK bank card info (vendor SDK, not on any registry).
 */
public class BankInfo {
	private String bankId;
	private String bankName;
	private String cardNo;
	private String cardType;

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
}
