/*
 * Reports whether external storage is mounted and where it is, falling back to the literal
 * "/sdcard" path and to an unmounted state when the Environment calls throw, so callers get a
 * value rather than an exception.
 */
package com.obtatec.adsdk.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    
    /**
     * Holds only the fallback path used when Environment throws.
     */
    private class PathExternalUtils {
        @SuppressLint("SdCardPath")
        public static final String EXTERNAL_PHONE_STORAGE_PATH = "/sdcard";
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(getExternalStorageState());
    }

    @SuppressLint("SdCardPath")
    public static String getExternalStoragePath() {
        String baseStoragePath = PathExternalUtils.EXTERNAL_PHONE_STORAGE_PATH;
        try {
            baseStoragePath = Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
            AdLogger.loge(StorageUtils.class.getSimpleName(), AdLogger.formatMethodTag("getExternalStorageDirectoryPath") + e.toString());
        }
        // Callers append names directly, so a trailing separator is ensured, e.g.
        // "/storage/emulated/0" becomes "/storage/emulated/0/".
        if (!baseStoragePath.endsWith(File.separator)) {
            baseStoragePath += File.separator;
        }
        return baseStoragePath;
    }

    private static String getExternalStorageState() {
        try {
            return Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        // Any failure reads as unmounted, so isExternalStorageMounted returns false.
        return Environment.MEDIA_UNMOUNTED;
    }

}
