/*
 * A Runnable carrying a priority and a tag; for priority 0, TaskExecutor drops queued tasks with
 * the same tag.
 */
package com.a.a.callback;

public interface NamedTask extends Runnable {
	public int getPriority();

	public String getTag();
}
