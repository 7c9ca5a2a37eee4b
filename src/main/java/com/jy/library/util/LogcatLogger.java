/*
 * Sends each message to Logcat under the MyLogManager.MY_TRACE tag at DEBUG, INFO or ERROR
 * priority, prefixed with what getFunctionName() returns, and falls back to printLine if logging
 * throws.
 */
package com.jy.library.util;

import android.util.Log;

import com.jy.library.util.MyLog.MyLogManager;
import com.jy.library.util.MyLog.MyLogManager.Level;

class LogcatLogger extends BaseLogger {
	
	@Override
	public void log(Level level, String logstring) {
		
		String msg = getFunctionName() + " - " + logstring;
		
		try {
			// Any other level value, including null, writes nothing.
			if (Level.DEBUG == level) {
				Log.d(MyLogManager.MY_TRACE, msg);
			} else if (Level.INFO == level) {
				Log.i(MyLogManager.MY_TRACE, msg);
			} else if (Level.ERROR == level) {
				Log.e(MyLogManager.MY_TRACE, msg);
			}
		} catch (Exception e) {
			// If a Log call throws, the message still goes out through printLine with the same
			// tag.
			printLine(MyLogManager.MY_TRACE, msg);
		}
	}
	
}
