/*
 * Parses resultStatus out of a payment result string in the constructor and keeps only that
 * number; memo and result are split out and dropped.
 */
package com.ixdedex.yoyo.generic.bean.pay;

/**
 * The Alipay SDK's result string, "resultStatus={9000};memo={...};result={...}".
 * resultStatus: 9000 paid, 8000 processing, 6001 cancelled, 6002 connection error, 4000 failed;
 * a string without a readable resultStatus reads 4000 (failed).
 */
public class AliPayResultBean {
	private int resultStatus = 4000;

	public AliPayResultBean(String alipayResult) {
		if (alipayResult == null) {
			return;
		}
		// Each part needs "={" and a trailing "}"; for example "resultStatus={9000}" yields key
		// resultStatus and value 9000. Parts without that shape are skipped, and a later
		// resultStatus part overrides an earlier one.
		for (String part : alipayResult.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, open).trim();
			String value = part.substring(open + 2, part.length() - 1);
			if (key.equals("resultStatus")) {
				try {
					resultStatus = Integer.parseInt(value.trim());
				} catch (NumberFormatException e) {
					resultStatus = 4000;
				}
			}
		}
	}

	public int getResultStatus() {
		return resultStatus;
	}

}
