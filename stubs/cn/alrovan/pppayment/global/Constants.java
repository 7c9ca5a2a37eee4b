package cn.alrovan.pppayment.global;

/**
 * Stand-in for the AlroVan (PP) payment SDK constants (vendor SDK, not on any registry). The
 * gateway host is not known; the order fields are filled from the merchant's call.
 */
public class Constants {
	public static String serverUrl = "http://pp.alrovan.example/";
	public static String agreementUrl = "http://pp.alrovan.example/agreement.html";
	public static final String unknownPhone = "unknown";
	public static String merchantId = "";
	public static String userId = "";
	public static String accountId = "";
	public static String orderNo = "";
	public static String payMoney = "";
}
