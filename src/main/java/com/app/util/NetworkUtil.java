/*
 * Reads network and device identity: connection type, IMEI and its digest, wifi MAC, a local IP
 * and a device id. Each call queries the system through AppUtil.getContext. Failures are logged
 * and give an empty string instead of an exception.
 */
package com.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络与设备标识
 */
public class NetworkUtil {

	/**
	 * 网络类型
	 * @return -1 无网络, 1 wifi, 2 4G, 3 3G, 4 2G(网速过慢), 0 未知
	 */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) AppUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that isn't connected yet, gives -1.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Any type other than wifi or mobile, such as ethernet, counts as unknown (0).
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 4;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return 2;
		// Every other mobile subtype, including ones this list doesn't name, counts as 3G.
		default:
			return 3;
		}
	}

	/**
	 * IMEI，无权限或无法读取时返回空串
	 */
	public static String getImei() {
		String imei = "";
		try {
			// Failures such as a missing phone permission are caught; getDeviceId may also return
			// null, which becomes an empty string.
			imei = ((TelephonyManager) AppUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			Logger.warn("getImei failed " + e);
		}
		return imei == null ? "" : imei;
	}

	public static String getImeiMd5() {
		// When no IMEI can be read, this digests the empty string.
		return AppUtil.digest(getImei(), false);
	}

	/**
	 * wifi MAC地址，无法读取时返回空串
	 */
	public static String getMacAddress() {
		try {
			WifiManager wm = (WifiManager) AppUtil.getContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			Logger.warn("getMacAddress failed " + e);
			return "";
		}
	}

	/**
	 * 本机的第一个非回环地址
	 * @param useIPv4 true 取IPv4地址, false 取IPv6地址
	 */
	public static String getIpAddress(boolean useIPv4) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// The comparison picks the family: with useIPv4 false, any non-IPv4 address
					// matches, and the first match in interface order wins.
					if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.warn("getIpAddress failed " + e);
		}
		return "";
	}

	/**
	 * 设备id：IMEI，没有时用AndroidId
	 */
	public static String getDeviceId() {
		String imei = getImei();
		// Falls back to the Android id when the IMEI is empty or unreadable.
		return TextUtils.isEmpty(imei) ? DeviceInfo.getAndroidId() : imei;
	}
}
