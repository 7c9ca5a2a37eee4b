package com.jy.jylibrary.thread;

public class ThreadUtil {

	/**
	 * 休眠，被中断时恢复中断标记后返回
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
