package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK pay task (not served by any public registry). It takes no money:
 * pay() answers that the user cancelled (resultStatus 6001) unless a test has set another answer
 * with setResultForTest.
 */
public class PayTask {

	public static final String RESULT_CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

	private static volatile String sResult = RESULT_CANCELLED;

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK call, then returns the result string. */
	public String pay(String orderInfo) {
		// Returns at once, whereas the Alipay SDK's pay blocks until paying ends.
		return sResult;
	}

	/** For tests: the answer pay() gives from now on; null restores the cancelled answer. */
	public static void setResultForTest(String result) {
		sResult = result == null ? RESULT_CANCELLED : result;
	}
}
