package com.gardenor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.gardenor.engine.EngineConfig;

import java.io.File;
import java.io.InputStream;

/**
 * Storage, package, network and asset helpers.
 */
public class AppUtil {
    /** Whether apks can be written: external storage is mounted. */
    public static boolean canDownload() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Downloaded apps can be shown while their folder can be read. */
    public static boolean canShowLocalAd(Context context) {
        return canDownload();
    }

    public static PackageInfo getApkInfo(Context context, File file) {
        return context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
    }

    /** @return the apk's package, or null when it can't be parsed */
    public static String getApkPackageName(String path, Context context) {
        PackageInfo info = getApkInfo(context, new File(path));
        return info == null ? null : info.packageName;
    }

    /** The engine's download folder, made when missing. */
    public static String getDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), EngineConfig.DOWNLOAD_DIR);
        dir.mkdirs();
        return dir.getPath();
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** @return the image in the app's assets, or null when it is missing */
    public static Drawable loadAssetDrawable(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                return Drawable.createFromStream(in, assetName);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            PBLog.w("AppUtil", "no asset " + assetName);
            return null;
        }
    }
}
