package com.jy.jylibrary.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池：最多 core 个任务同时执行，其余排队；remove 只能取消尚在排队的任务
 */
public class ThreadPool {
	private final ThreadPoolExecutor executor;

	public ThreadPool(int core, int max) {
		// 无界队列时线程数不会超过 core，max 只作上限
		executor = new ThreadPoolExecutor(core, Math.max(core, max), 60L,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public boolean remove(Runnable runnable) {
		return runnable != null && executor.remove(runnable);
	}

	public void release() {
		executor.shutdownNow();
	}
}
