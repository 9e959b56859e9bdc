/*
 * Wraps a ThreadPoolExecutor that is built on the first execute and rebuilt whenever the previous
 * one has been shut down. Both methods synchronize on the instance, so pruning the queue and
 * submitting act as one step relative to cancel and other submits. Tasks wait in an unbounded FIFO
 * queue, and cancel can only pull a task that has not started yet.
 */
package com.a.a.executor;

import android.text.TextUtils;

import com.a.a.callback.NamedTask;

import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

	private int corePoolSize;

	private int maxPoolSize;

	private long keepAliveTime;

	private ThreadPoolExecutor pool;

	TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
		this.corePoolSize = corePoolSize;
		this.maxPoolSize = maxPoolSize;
		this.keepAliveTime = keepAliveTime;
	}
	
	public synchronized void execute(NamedTask task) {
		if (task == null) {
			return;
		}
		if (pool == null || pool.isShutdown()) {
			// AbortPolicy throws RejectedExecutionException if this pool refuses a submission.
			pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
		}
		// priority 0: drop queued tasks carrying the same tag before queuing this one
		if (task.getPriority() == 0) {
			// Only queued tasks are scanned, so a same-tag task already running keeps going; e.g.
			// two AdLoadTasks for one slot submitted while the thread is busy leave only the newer
			// one queued.
			Iterator<Runnable> queueTaskIter = pool.getQueue().iterator();
			while (queueTaskIter.hasNext()) {
				try {
					NamedTask another = (NamedTask) queueTaskIter.next();
					// TextUtils.equals treats two null tags as equal.
					if (TextUtils.equals(task.getTag(), another.getTag())) {
						queueTaskIter.remove();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		pool.execute(task);
	}
	

	public synchronized void cancel(Runnable task) {
		// Returns when no pool exists or the pool has fully terminated; a pool that is still
		// terminating is still searched.
		if (pool == null || (pool.isShutdown() && !pool.isTerminating())) {
			return;
		}
		// Removal matches the queued Runnable by equals and never touches a task that is already
		// running.
		pool.getQueue().remove(task);
	}
}
