/*
 * Formats the current time with a new SimpleDateFormat per call, in the default locale and time
 * zone.
 */
package com.jy.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * 当前时间按 pattern 格式化
	 */
	public static String getDate2String(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
