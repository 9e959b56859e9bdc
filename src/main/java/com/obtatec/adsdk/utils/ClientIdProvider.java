package com.obtatec.adsdk.utils;

import java.security.MessageDigest;

/**
 * The client id a User-Agent carries: the MD5, in hex, of the device's id; "" for none.
 */
public class ClientIdProvider {
	public static String get(String deviceId) {
		if (deviceId == null || deviceId.length() == 0) {
			return "";
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(deviceId.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
