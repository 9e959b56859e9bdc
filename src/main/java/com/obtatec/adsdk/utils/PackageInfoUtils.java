/*
 * Reads the host app's version name and an ad app id from its manifest meta-data, logging and
 * returning "" when the package or meta-data cannot be read.
 */
package com.obtatec.adsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageInfoUtils {

	public static String getAppVersionName(Context context) {
        String versionName = "";
        String packageName = "";
		try {
            PackageManager packageManager = context.getPackageManager();
            packageName = context.getPackageName();
            // Only versionName is used from the result, though the flag also asks for activity
            // info.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            versionName = packageInfo.versionName;
		} catch (Exception e) {
            AdLogger.loge(PackageInfoUtils.class.getSimpleName(), 
                    AdLogger.formatMethodTag("getAppVersionName") + " can not find " + packageName);
		}
		// Can be null when the manifest declares no version name.
		return versionName;
	}
	
	public static String getAdAppId(Context context) {
		ApplicationInfo applicationInfo = null;
		String result = "";
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (applicationInfo == null)
				return result;
		} catch (PackageManager.NameNotFoundException e) {
		    AdLogger.loge(PackageInfoUtils.class.getSimpleName(), "getAcmeAdId, applicationInfo is null");
			return result;
		}
		Bundle bundle = applicationInfo.metaData;
		// Without any meta-data there is no id to look up, so "" is returned.
		if (Utils.isNull(bundle)) {
		    AdLogger.loge(PackageInfoUtils.class.getSimpleName(), "getAcmeAdId, metaData is null");
			return result;
		}
		try {
			// The id is tried as an int first, since a numeric manifest value is stored as an
			// Integer; getInt returns 0 for a missing or non-int value, so e.g. a text value "abc"
			// falls through to getString. A stored 0 also falls through, and getString yields null
			// for a non-string value.
			int appid = bundle.getInt("gionee_ad_appid");
			if (appid != 0) {
				AdLogger.logd(PackageInfoUtils.class.getSimpleName(), " app id = " + appid);
				return String.valueOf(appid);
			}
		} catch (Exception e) {
		    AdLogger.loge(PackageInfoUtils.class.getSimpleName(), "getAcmeAdId, get appid int " + e.toString());
		}
		try {
			// Gives null when the key is absent.
			result = bundle.getString("gionee_ad_appid");
		    AdLogger.logd(PackageInfoUtils.class.getSimpleName(), " app id = " + result);
		} catch (Exception e) {
		    AdLogger.loge(PackageInfoUtils.class.getSimpleName(), "getAcmeAdId, get appid string " + e.toString());
			result = "";
		}
		return result;
	}
}
