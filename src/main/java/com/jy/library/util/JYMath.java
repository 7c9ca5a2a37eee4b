/*
 * Delegates to Md5Util.stringMd5, with the same UTF-8 input and hex output.
 */
package com.jy.library.util;

public class JYMath {

	/**
	 * MD5，32 位小写十六进制
	 */
	public static String Md5(String input) {
		return Md5Util.stringMd5(input);
	}
}
