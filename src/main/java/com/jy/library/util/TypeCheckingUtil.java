/*
 * Accepts ASCII digits only, so "007" passes while "-1", "1.5" and "+3" fail, whatever the length.
 */
package com.jy.library.util;

public class TypeCheckingUtil {

	/**
	 * 是否全部由数字组成（空串、null 为 false）
	 */
	public static boolean isNumeric3(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
}
