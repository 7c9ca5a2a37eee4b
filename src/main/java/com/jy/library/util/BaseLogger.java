/*
 * Base for loggers: subclasses decide where a leveled message goes, and this class supplies the
 * caller's source position and a stdout printer.
 */
package com.jy.library.util;

import com.jy.library.util.MyLog.MyLogManager.Level;

/**
 * 日志输出的基类：子类决定输出到哪里
 */
abstract class BaseLogger {

	public abstract void log(Level level, String logstring);

	/**
	 * 调用 MyLog 的类、方法与行号，如 "[DownloadTask.run:75]"
	 */
	protected String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		for (StackTraceElement st : sts) {
			String cls = st.getClassName();
			// Skips native frames, Thread, MyLog and its nested classes, this base class and the
			// concrete subclass. The first frame left is therefore the code that called MyLog, and
			// if none is left the result is an empty string.
			if (st.isNativeMethod() || cls.equals(Thread.class.getName())
					|| cls.startsWith(MyLog.class.getName())
					|| cls.equals(BaseLogger.class.getName())
					|| cls.equals(getClass().getName())) {
				continue;
			}
			return "[" + cls.substring(cls.lastIndexOf('.') + 1) + "."
					+ st.getMethodName() + ":" + st.getLineNumber() + "]";
		}
		return "";
	}

	protected void printLine(String tag, String msg) {
		System.out.println(tag + ": " + msg);
	}
}
