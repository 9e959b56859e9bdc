/*
 * Background job that asks the config server for a newer configuration. It waits briefly for a
 * network connection and builds a GET URL carrying app, SDK, device and local config version
 * details. It then hands that URL to HttpHelper together with a ConfigResponseHandler, which
 * reports back through the listener held here.
 */
package com.obtatec.adsdk.business.config;

import android.content.Context;
import android.os.Build;

import com.obtatec.adsdk.business.AdManager;
import com.obtatec.adsdk.business.BackgroundTask;
import com.obtatec.adsdk.listener.ConfigListener;
import com.obtatec.adsdk.listener.ResponseListener;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.HttpHelper;
import com.obtatec.adsdk.utils.NetworkUtils;
import com.obtatec.adsdk.utils.PackageInfoUtils;
import com.obtatec.adsdk.utils.Rc4Cipher;
import com.obtatec.adsdk.utils.DeviceProperties;
import com.obtatec.adsdk.utils.Utils;

public class ConfigSyncTask extends BackgroundTask {
	final static String TAG = ConfigSyncTask.class.getSimpleName();
	
	/**
	 * Package-visible so that ConfigResponseHandler can call it.
	 */
	ConfigListener listener;
	private ResponseListener responseHandler = new ConfigResponseHandler(this);

	private Context mContext;
	/**
	 * Sent as the verNo query parameter.
	 */
	private long localVersion = 0;

	public ConfigSyncTask(Context context, ConfigListener listener, long localVer) {
		mContext = context;
		this.listener = listener;
		localVersion = localVer;
	}

	private String buildSyncUrl() {
		StringBuilder sb = new StringBuilder(200);
		if (Utils.isTestMode()) {
			sb.append("http://test1.acme.example:6060/ssp/sysncfg?");
		} else {
			sb.append("https://ssp.acme.example/ssp/sysncfg?");
		}
		sb.append("appId=").append(AdManager.getAppId())
		    .append("&sdkVer=").append("1.0.5.h")
		    .append("&verNo=").append(localVersion)
		    .append("&appVer=").append(PackageInfoUtils.getAppVersionName(mContext))
		    .append("&imei=");
		// The device identifier is RC4-encrypted and hex-encoded before it goes into the URL; the
		// model string is hex-encoded as well.
		String imei = Rc4Cipher.encryptToHex(Utils.getUic());
		sb.append(imei).append("&model=")
		    .append(Utils.toHexString(DeviceProperties.MODEL))
		    .append("&location=")
		    .append(Utils.getLocation());
		int[] wh = Utils.getScreenSize(mContext);
		sb.append("&srw=").append(wh[0])
		    .append("&srh=").append(wh[1])
		    .append("&sv=").append(Build.VERSION.RELEASE);

		AdLogger.logd(TAG, "start syn "
		        + "SDK_VER = " + "1.0.5.h"
		        + " local config ver = " + localVersion
		        + " imei = " + imei + " sv = " + Build.VERSION.RELEASE);
		return sb.toString();
	}
    @Override
	protected void runTask() {
		// Checks the network up to three times and sleeps 5 s after each miss, so the wait tops
		// out at about 15 s; after the third miss it still goes on to the request. An exception
		// from sleep, such as an interrupt, ends the task without a request.
		int retry = 0;
		while (retry < 3) {
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				try {
					Thread.sleep(5000);
					retry++;
				} catch (Exception e) {
					onInterrupted();
					return;
				}
			} else {
				break;
			}
		}

		AdLogger.logd(TAG, "start syn");

		// The URL is built only at this point, after the wait, and the response or error arrives
		// at responseHandler.
		HttpHelper.requestGetWithRetry(buildSyncUrl(), responseHandler, 3, 5000L);
	}
	
	private void onInterrupted() {
	}
}
