/*
 * Static helpers built on the Context that AdManager.getContext returns: package info and version
 * name, a private preferences file, resources, orientation, and a lazily created main-looper
 * Handler. The post, postDelayed and removeCallbacks methods all use that one Handler, and
 * runOnMainThread also posts through it when called off the main thread. digest and digestUpper
 * turn a string into hex text of its MD5 digest, and CuidManager uses digestUpper to build its
 * identifier.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;

import com.hj.ad.AdManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtil {

    public static char[] hexChars = new char[]{'0', '1', '2', '3','4', '5', '6', '7', '8',
                    '9','a','b','c','d','e','f'};

    /**
     * Writes two hex digits per byte, high nibble first, and appends split after every byte,
     * including the last. For example, bytes 0x0A and 0xFF with split ":" give "0a:ff:".
     */
    private static String toHexString(byte[] mDigestBytes, String split, boolean uppercase) {
        StringBuilder retValue = new StringBuilder();

        for (byte digestByte : mDigestBytes) {
            // Masking with 0xFF makes a negative byte read as 0 to 255, so -1 gives "ff" and not a
            // sign-extended int's hex.
            String shortHex = Integer.toHexString(digestByte & 0xFF);
            if (uppercase) {
                shortHex = shortHex.toUpperCase();
            }
            // Integer.toHexString drops leading zeros, so values below 16 need a "0" in front to
            // keep every byte two characters wide.
            if (shortHex.length() == 1) {
                retValue.append("0");
            }
            retValue.append(shortHex).append(split);
        }
        return retValue.toString();
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo.versionName;
    }

    /**
     * 对字符串进行摘要化，并以大写格式输出字符串
     *
     * @param message  需要被摘要化的字符串
     */
    public static String digestUpper(String message) {
        return digest(message, true);
    }

    /**
     * 对字符串进行摘要化，并以所选择的格式输出字符串
     *
     * @param message  需要被摘要化的字符串
     * @param uppercase 是否输出字母大写的结果
     */
    public static String digest(String message, boolean uppercase) {
        // A new MessageDigest is taken on each call, so callers on different threads share no
        // digest state. The message is turned into bytes with the platform default charset, and
        // the MD5 result of 16 bytes always becomes 32 hex characters.
        MessageDigest mDigest = null;
        try {
            mDigest = MessageDigest.getInstance("MD5");
            mDigest.reset();
            mDigest.update(message.getBytes());
            return toHexString(mDigest.digest(), "", uppercase);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is wrapped unchecked rather than
            // declared.
            throw new RuntimeException(e);
        }
    }

    public static SharedPreferences getInfoPreferences() {
        return getContext().getSharedPreferences("hjad_info", Context.MODE_PRIVATE);
    }

    private static Handler mainHandler;

    /**
     * Synchronized so that threads racing on the first call still get a single Handler, which
     * removeCallbacks needs in order to find runnables queued by post or postDelayed.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(getContext().getMainLooper());
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        // Treats the thread whose id is 1 as the main thread.
        return (Thread.currentThread().getId() == 1);
    }

    /**
     * Returns null when the package manager lookup throws, after printing the stack trace, and
     * getVersionName reads versionName straight from this result.
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getContext().getPackageManager().getPackageInfo(
                    getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Runs the task at once, on the caller's stack, when isMainThread is true, and otherwise
     * queues it on the shared Handler to run later.
     */
    public static void runOnMainThread(final Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            AppUtil.post(runnable);
        }
    }

    public static Context getContext() {
        return AdManager.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void post(Runnable runnalbe) {
        getMainHandler().post(runnalbe);
    }

    public static void postDelayed(Runnable runnalbe, long delayMillis) {
        getMainHandler().postDelayed(runnalbe, delayMillis);
    }

    public static void removeCallbacks(Runnable runnalbe) {
        getMainHandler().removeCallbacks(runnalbe);
    }

}
