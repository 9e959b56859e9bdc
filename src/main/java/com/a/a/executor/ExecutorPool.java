/*
 * Hands out process-wide TaskExecutor instances, each created lazily on first request under its
 * own lock so concurrent callers share one instance. Each distinct name gets its own
 * single-threaded executor, so tasks under one name run one at a time in submission order. The
 * default executor runs up to three tasks at once.
 */
package com.a.a.executor;

import java.util.HashMap;
import java.util.Map;

public class ExecutorPool {
	private static TaskExecutor defaultExecutor = null;
	private static Object defaultLock = new Object();

	private static TaskExecutor sharedExecutor = null;
	private static Object sharedLock = new Object();

	private static TaskExecutor backgroundExecutor = null;
	private static Object backgroundLock = new Object();

	private static Map<String, TaskExecutor> executors = new HashMap<String, TaskExecutor>();
	private static Object executorsLock = new Object();

	public static TaskExecutor getNamedExecutor(String name) {
		synchronized (executorsLock) {
			TaskExecutor executor = executors.get(name);
			if (executor == null) {
				// Keep-alive values are milliseconds, since TaskExecutor builds its pool with
				// TimeUnit.MILLISECONDS.
				executor = new TaskExecutor(1, 1, 1L);
				executors.put(name, executor);
			}
			return executor;
		}
	}
	
	public static TaskExecutor getDefaultExecutor() {
		synchronized (defaultLock) {
			if (defaultExecutor == null) {
				defaultExecutor = new TaskExecutor(3, 3, 5L);
			}
			return defaultExecutor;
		}
	}
}
