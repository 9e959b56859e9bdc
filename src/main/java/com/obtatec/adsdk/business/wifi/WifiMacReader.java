package com.obtatec.adsdk.business.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.obtatec.adsdk.business.info.InfoCallback;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.NetworkUtils;

import java.util.List;

public class WifiMacReader {

	private static final String TAG = WifiMacReader.class.getSimpleName();

	private String getScanResultBssid(WifiManager mWifiMgr) {
		String scanResultbssid = "";
		// The latest scan is a list of WiFi access point.
		List<ScanResult> scanResult = mWifiMgr.getScanResults();
		// The count of access point.
		int count = scanResult.size();
		if (count == 0) {
			scanResultbssid = "";
		} else {
			// The first access point with a non-zero BSSID, else the last one's.
			for (int i = 0; i < count; i++) {
				scanResultbssid = scanResult.get(i).BSSID;
				if (!"00:00:00:00:00:00".equals(scanResultbssid)) {
					break;
				}
			}
			// If the chosen access point's BSSID is empty, use an empty string.
			if (TextUtils.isEmpty(scanResultbssid)) {
				scanResultbssid = "";
			}
		}
		return scanResultbssid;
	}

	private String getConnectionBssid(WifiManager mWifiMgr) {
		String connectionbssid = "";
		// The currently connected access point.
		WifiInfo connectionInfo = mWifiMgr.getConnectionInfo();
		if (connectionInfo == null) {
			connectionbssid = "";
		} else {
			connectionbssid = connectionInfo.getBSSID();
			// If the BSSID is empty, use an empty string.
			if (TextUtils.isEmpty(connectionbssid)) {
				connectionbssid = "";
			}
		}
		return connectionbssid;
	}

	public void readWifiMac(Context context, InfoCallback callback) {
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				String wifiMac = "";
				if (NetworkUtils.isWifi(context)) {
					wifiMac = getConnectionBssid(wifiManager);
				} else {
					wifiMac = getScanResultBssid(wifiManager);
				}
				wifiMac = NetworkUtils.compactName(wifiMac);
				if (callback != null) {
					callback.onInfoChanged(wifiMac);
				}
			}
		} catch (Exception e) {
			AdLogger.loge(TAG, AdLogger.formatMethodTag("get wifi mac"), e);
		}
	}

	public void releaseResource() {

	}

}
