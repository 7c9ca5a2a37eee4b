/*
 * Converts a price string from fen to yuan or back, dividing or multiplying by 100.
 */
package com.ixdedex.yoyo.generic.common;

public class PriceUtils {
	public static float toYuan(String priceStr) {
		return Float.parseFloat(priceStr) / 100.0f;
	}
	
	public static float tofen(String price) {
		return Float.parseFloat(price) * 100.0f;
	}
}
