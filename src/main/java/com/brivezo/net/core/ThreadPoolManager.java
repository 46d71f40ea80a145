/*
 * Runs background tasks on one shared static pool, or on an executor the caller passes in. New
 * tasks first fill 4 core threads, then wait in a queue of at most 15, then start extra threads up
 * to 8; threads above the core count end after 8 idle seconds. With 8 running and 15 queued, the
 * 24th task makes DiscardOldestPolicy drop the oldest queued task, whose Future then never
 * completes, and retry the new one.
 */
package com.brivezo.net.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理类<br/>
 */
public class ThreadPoolManager {
 
	/*** 核心线程池大小 ***/ 
	private static final int CORE_REQUEST_POOL_SIZE = 4;
	
	/*** 最大线程池大小 ***/
	private static final int MAX_REQUEST_POOL_SIZE = 8;
	
	/*** 线程存活时间 ***/ 
	private static final int KEEP_ALIVE_TIME = 8;   
	
	/*** 线程管理器工厂对象 ***/
	private static final ThreadFactory THREAD_FACTORY = new DefaultThreadFactory();
	
	/*** 任务队列拒绝对象 ***/
	private static final RejectedExecutionHandler REJECT_HANDLER = new ThreadPoolExecutor.DiscardOldestPolicy();

	/*** 任务队列 ***/
	private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(15);  
	
	/*** 默认的线程池 ***/
	private static final  ExecutorService DEFAULT_EXECUTOR = new ThreadPoolExecutor(
			CORE_REQUEST_POOL_SIZE, MAX_REQUEST_POOL_SIZE, KEEP_ALIVE_TIME,
			TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY, REJECT_HANDLER);
	
	/*** 提交到队列 ***/
	public static Future<?> submit(Runnable runnable){
		return DEFAULT_EXECUTOR.submit(runnable);
	}
	
	/*** 提交到指定队列 ***/
	public static Future<?> submit(ExecutorService executor,Runnable runnable){
		// Uses only the executor given, not the shared pool, so the limits above do not apply
		// here.
		return executor.submit(runnable);
	}
	
	/*** 默认线程管理工厂 ***/
	private static class DefaultThreadFactory implements ThreadFactory {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			// The shared counter numbers threads across the pool, starting at "thread #1".
			String threadName = "thread #" + count.getAndIncrement();
			return new Thread(r, threadName);
		}
	}

}
