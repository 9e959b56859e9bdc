/*
 * Classifies the device's connection through ConnectivityManager's active network: getNetworkType
 * maps its type to WIFI for Wi-Fi or WiMAX, MOBILE for mobile and UNKNOWN otherwise, and isWifi
 * builds on it, while isNetworkAvailable checks that same active network's isAvailable flag.
 * compactName is a separate string helper.
 */
package com.obtatec.adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** 网络类型 */
    public enum NetworkType {

    	WIFI, // WIFI, WIFI LAN, WIMAX... 
    	MOBILE, // 移动网络
    	UNKNOWN // 未知
    }
    
    private static boolean isWifiType(int type) {
        return (ConnectivityManager.TYPE_WIFI == type) || ConnectivityManager.TYPE_WIMAX == type;
    }
    
    private static boolean isMobileType(int type) {
        return ConnectivityManager.TYPE_MOBILE == type;
    }
    
    /**
     * Null becomes ""; names of at most 12 characters come back unchanged; longer ones lose every
     * non-word character, so "Android-WLAN_5G-Home" (20 characters) becomes "AndroidWLAN_5GHome",
     * with underscores kept.
     */
    public static String compactName(String name) {
        if (name == null) {
            name = "";
        } else if (name.length() > 12) { // remove non-word characters
            String[] slabs = name.split("\\W");
            name = "";
            for (String slab : slabs) {
                name += slab;
            }
        }
        return name;
    }
    
    public static NetworkType getNetworkType(Context context) {
        // A null context and the absence of an active network both count as UNKNOWN, so isWifi
        // returns false for them.
        if (context == null) {
            return NetworkType.UNKNOWN;
        }
        
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        if (activeNetwork == null) {
            return NetworkType.UNKNOWN;
        }
        
        int type = activeNetwork.getType();
        if (isWifiType(type)) {
            return NetworkType.WIFI;
        } else if (isMobileType(type)) {
            return NetworkType.MOBILE;
        }
        
        return NetworkType.UNKNOWN;
    }
    
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) 
            context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
    
    /**
     * True only if a ConnectivityManager exists and reports an active network that is available;
     * unlike getNetworkType, the context must not be null.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean networkingAvailable = false; 
        ConnectivityManager manager = 
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Utils.isNotNull(manager)) {
        	NetworkInfo info = manager.getActiveNetworkInfo();
        	networkingAvailable = Utils.isNotNull(info) && info.isAvailable(); 
        }
        return networkingAvailable;
    }
    
    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }
    public static boolean isWifi(Context context) {
        return getNetworkType(context) == NetworkType.WIFI;
    }
}
