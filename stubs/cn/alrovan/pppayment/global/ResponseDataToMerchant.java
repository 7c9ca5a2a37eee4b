package cn.alrovan.pppayment.global;

/**
 * Stand-in for the AlroVan (PP) payment SDK merchant callback (vendor SDK, not on any registry).
 * retCode 1 = paid, -2 = the pay flow ended without payment.
 */
public interface ResponseDataToMerchant {
	void responseData(int retCode, String retMsg);
}
