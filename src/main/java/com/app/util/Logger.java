/*
 * Central logging under one tag, with each method gated on a single logLevel value.
 * getStackTraceString builds a text report of a throwable and its direct cause.
 */
package com.app.util;

import android.util.Log;

/**
 * This Class to centralized logging method
 * 
 */
public class Logger {

	private static boolean debugEnabled = false;
	private static String mTag = "AppLog";
	/**
	 * With debugEnabled false, logLevel is 0 and every gated method here writes nothing. With it
	 * true, logLevel becomes Log.WARN, which passes every threshold in this class.
	 */
	private static int logLevel = (debugEnabled ? Log.WARN : 0);

	private static long mTimestamp = 0;
	private static final Object lock = new Object();

	public static void printWarning(Throwable e) {
		if (logLevel >= 4) {
			Log.w(mTag, "", e);
		}
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * Reports the thread id, the message, the stack, a "causeBy" line and the stack of the direct
	 * cause only; causes further down the chain are not walked. When there is no cause, the
	 * causeBy line repeats the throwable's own message.
	 */
	public static String getStackTraceString(Throwable e) {
		StringBuffer sb = new StringBuffer();
		{
			// Processes error info thread id.
			sb.append("threadId:" + Thread.currentThread().getId() + "\n");
			sb.append("error:" + e.getMessage() + "\n");
		}
		{
			// Processes error information stack.
			StackTraceElement[] stackArray = e.getStackTrace();
			for (StackTraceElement element : stackArray) {
				sb.append(element.toString() + "\n");
			}
			sb.append("\ncauseBy:" + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()) + "\n");
		}
		{
			// Processes the error information for the reason, if any.
			Throwable cause = e.getCause();
			if (cause != null) {
				StackTraceElement[] stackArray = cause.getStackTrace();
				for (StackTraceElement element : stackArray) {
					sb.append(element.toString() + "\n");
				}
			}
		}
		return sb.toString();
	}

	public static void debug(final String text) {
		if (logLevel >= Log.VERBOSE) {
			Log.d(mTag, text);
		}
	}

	public static void error(final String text) {
		if (logLevel >= 5) {
			Log.e(mTag, text);
		}
	}

	public static void info(final String text) {
		if (logLevel >= Log.DEBUG) {
			Log.i(mTag, text);
		}
	}

	public static void warn(final String text) {
		if (logLevel >= 4) {
			Log.w(mTag, text);
		}
	}
}
