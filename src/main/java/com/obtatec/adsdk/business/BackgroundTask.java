/*
 * Template for jobs run as Runnables. run skips runTask if the thread was interrupted, which also
 * clears the interrupt flag. It catches and prints any Throwable and always calls releaseResource
 * afterwards.
 */
package com.obtatec.adsdk.business;

/**
 * 以Runnable方式执行任务，子类可实现releaseResource释放资源
 */
public abstract class BackgroundTask implements Runnable {

    private void release() {
        try {
            releaseResource();
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    protected void releaseResource() {
    }

    protected abstract void runTask();

    @Override
    public void run() {
        try {
            if (Thread.interrupted()) {
                return;
            }
            runTask();
        } catch (final Throwable t) {
            t.printStackTrace();
        } finally {
            release();
        }
    }
}
