/*
 * Provides one static ThreadPoolExecutor, built when the class loads, with 6 core threads, up to
 * 100 threads and a bounded queue of 10. Threads beyond the core count are created only after the
 * queue is full.
 */
package com.jy.library.update;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
	//线程工厂
    private static ThreadFactory threadFactory;
    //核心线程数
    private static int CORE_POOL_SIZE = 6;
    //最大线程数
    private static int MAX_POOL_SIZE = 100;
    //存活时间
    private static int KEEP_ALIVE_TIME = 10000;
    //任务队列
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);
    //线程池
  	private static ThreadPoolExecutor threadPool;

    private ThreadPool(){ }
    
    static{
    	threadFactory =  new ThreadFactory() {
		    private final AtomicInteger integer = new AtomicInteger();
		    @Override
		    public Thread newThread(Runnable r) {
		        // Threads are named with a counter that starts at 0.
		        return new Thread(r, "Thread Pool thread:" + integer.getAndIncrement());
		    }
		};
    	// The unit is SECONDS, so idle non-core threads live for 10000 seconds, about 2.8 hours.
    	threadPool =new ThreadPoolExecutor(
	        CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, 
	        TimeUnit.SECONDS, workQueue, threadFactory
	        );
    }
    
    //线程池执行任务
    public static void execute (Runnable runnable){
    	// With all 100 threads busy and 10 tasks queued, the default policy throws
    	// RejectedExecutionException.
    	threadPool.execute(runnable);
    }
}
