/*
 * Thin wrappers over android.util.Log. The one-argument forms log under the fixed tag "PBLog", and
 * the two-argument forms log under the caller's tag.
 */
package com.gardenor.util;

import android.util.Log;

/**
 * The SDK's log, on the Android log.
 */
public class PBLog {
    private static final String TAG = "PBLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
