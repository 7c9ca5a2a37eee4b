package cn.alrovan.pppayment;

import cn.alrovan.pppayment.global.ResponseDataToMerchant;

import java.util.HashMap;

/**
 * Stand-in for the AlroVan (PP) payment SDK session (vendor SDK, not on any registry): the
 * merchant's callback and the menus and data of the pay flow in progress.
 */
public class PaySession {
	/** Result code for a pay flow that ended without payment. */
	public static final int RESULT_NOT_PAID = -2;

	public static ResponseDataToMerchant merchantCallback;
	public static HashMap<String, Object> menuMap = new HashMap<String, Object>();
	public static HashMap<String, Object> dataMap = new HashMap<String, Object>();

	/** The user leaves the pay flow: the merchant hears "not paid". */
	public static void exitPay() {
		end(RESULT_NOT_PAID, "用户取消支付");
	}

	public static void exit() {
		exitPay();
	}

	public static void reset() {
		merchantCallback = null;
		menuMap.clear();
		dataMap.clear();
	}

	/** Closes every pay screen, ends the session and tells the merchant once. */
	static void end(int retCode, String retMsg) {
		ResponseDataToMerchant callback = merchantCallback;
		reset();
		SessionManager.getInstance().finishAll();
		if (callback != null) {
			callback.responseData(retCode, retMsg);
		}
	}
}
