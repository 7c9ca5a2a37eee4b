/*
 * Formats a millisecond timestamp given as text, falling back to the text itself.
 */
package com.jy.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * 毫秒时间戳按 pattern 格式化；不是数字时原样返回
	 */
	public static String getFormatTime(String millis, String pattern) {
		long time;
		try {
			time = Long.parseLong(millis.trim());
		} catch (Exception e) {
			return millis;
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
