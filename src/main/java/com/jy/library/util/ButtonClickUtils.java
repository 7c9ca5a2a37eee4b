/*
 * Debounces clicks per integer key: a click passes only if more than 300 ms have gone by since the
 * last accepted click for that key. The first click for any key always passes.
 */
package com.jy.library.util;

import java.util.HashMap;

public class ButtonClickUtils {
	// 上一次点击的时间
	private static HashMap<Integer, Long> lastClicTime = new HashMap<Integer, Long>();
	// 最小点击间隔
	private static final int LIMIT_TIME = 300;

	public static boolean canClick(int which) {
		boolean bool = false;
		long time = System.currentTimeMillis();
		if (!lastClicTime.containsKey(which)) {
			bool = true;
			lastClicTime.put(which, time);
		} else {
			// Rejected clicks don't update the stored time. For example, with a last accepted
			// click at 1000 ms, a click at 1250 ms is refused (250 ≤ 300) and one at 1301 ms
			// passes.
			if ((time - lastClicTime.get(which)) > LIMIT_TIME) {
				bool = true;
				lastClicTime.put(which, time);
			}
		}
		return bool;
	}
}
