/*
 * Builds ThreadPoolExecutors whose threads are named and given a priority by a shared factory, and
 * lazily keeps one default pool sized from the CPU count. Callers either build a custom pool with
 * createExecutor or share the single default from getDefaulThreadPoolExecutor.
 */
package com.dravilia.net.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolExecutorFactory {


	private static final int QUEUE_CAPACITY = 128;
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * On a 4-CPU device the core size is 5 and the maximum is 4 * 2 + 1 = 9.
	 */
	private static int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static int KEEP_ALIVE_TIME = 60;
	private static int TH_PRIORITY = Thread.NORM_PRIORITY;

	private static ThreadPoolExecutor threadPoolExecutor;

	public static ThreadPoolExecutor createExecutor(int threadPriority, int corePoolSize, int maxPoolSize, int keepAliveTimeSeconds,
			int queueCapacity){
		BlockingQueue<Runnable>blockingQueue = null;
		// With a bounded LinkedBlockingQueue, ThreadPoolExecutor adds threads beyond the core size
		// only once the queue is full. With the executor's default handler, a task arriving when
		// the queue is full and the maximum is reached is rejected with
		// RejectedExecutionException. A capacity of 0 or less gives an unbounded queue, so the
		// pool never grows past corePoolSize.
		if(queueCapacity > 0){
			blockingQueue = new LinkedBlockingQueue<Runnable>(queueCapacity);
		}else{
			blockingQueue = new LinkedBlockingQueue<Runnable>();
		}
		NetworkThreadFactory threadFactory = new NetworkThreadFactory(threadPriority);
		return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTimeSeconds,
				TimeUnit.SECONDS, blockingQueue, threadFactory);
	}
	
	/**
	 * Synchronized lazy initialisation: the first caller builds the pool, and every later call
	 * returns that same instance.
	 */
	public synchronized static ThreadPoolExecutor getDefaulThreadPoolExecutor(){

		if (threadPoolExecutor == null) {
			threadPoolExecutor = createExecutor(TH_PRIORITY, CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
					QUEUE_CAPACITY);
		}
		return threadPoolExecutor;
	}

	static class NetworkThreadFactory implements ThreadFactory {
		private static final AtomicInteger thIndex = new AtomicInteger();

		public NetworkThreadFactory(int threadPriority){
			this.priority = threadPriority;
		}
		
		private int priority;

		@Override
		public Thread newThread(Runnable r) {
			// The counter is static, so indices keep rising across every factory and pool: "MNet
			// Thread:0", "MNet Thread:1", and so on.
			int index = thIndex.getAndIncrement();
			Thread th = new Thread(r,"MNet Thread:"+index);
			th.setPriority(priority);
			return th;
		}

	}
	
}
