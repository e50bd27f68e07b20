/*
 * Single enum instance wrapping one cached thread pool that runs submitted tasks on background
 * threads.
 */
package com.beldelin.platform.android.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 后台线程池: 网络请求和缓存下载都在这里执行. */
public enum ThreadPool {
	INSTANCE;

	/**
	 * A cached pool makes new threads as needed and reuses idle ones, with no bound on their
	 * number.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
