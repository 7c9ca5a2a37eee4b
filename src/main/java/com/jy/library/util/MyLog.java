/*
 * Static logging facade: every call goes, tagged with a Level, to one shared BaseLogger, a
 * LogcatLogger. e(Throwable) logs the throwable's toString text, not its stack trace.
 */
package com.jy.library.util;

import com.jy.library.util.MyLog.MyLogManager.Level;

/**
 * 带调用位置的日志（输出到 logcat）
 */
public class MyLog {

	public static class MyLogManager {
		public static String MY_TRACE = "MyTrace";

		public enum Level {
			DEBUG, INFO, ERROR
		}
	}

	private static final BaseLogger logger = new LogcatLogger();

	public static void d(String msg) {
		logger.log(Level.DEBUG, msg);
	}

	public static void i(String msg) {
		logger.log(Level.INFO, msg);
	}

	public static void e(String msg) {
		logger.log(Level.ERROR, msg);
	}

	public static void e(Throwable e) {
		logger.log(Level.ERROR, String.valueOf(e));
	}
}
