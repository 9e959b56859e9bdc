/*
 * Reads Android system properties through SystemProperties.get into public constants describing
 * the ROM, operator, dual-SIM support, manufacturer, brand, model and screen size, each filled
 * once at class initialization with a default used when the property is unset.
 */
package com.obtatec.adsdk.utils;

import android.os.SystemProperties;

public class DeviceProperties {
	private static String getRomVersion(String defValue) {
		return getProperty("ro.gn.gnromvernumber", defValue);
	}
	public static final String ROM_VERSION = getRomVersion("");

	public static String getOperatorNumeric(String defValue) {
		return getProperty("gsm.operator.numeric", defValue);
	}
	
	/**
	 * A comma in the operator value marks more than one operator, e.g. "46000,46001" gives true;
	 * an unset property gives "" and so false.
	 */
	public static final boolean IS_MULTI_SIM_OPERATOR
		= getOperatorNumeric("").contains(",");

	public static String getOperatorNumeric2(String defValue) {
		return getProperty("gsm.operator.numeric.2", defValue);
	}

	/**
	 * Only the exact lowercase string "true" counts.
	 */
	public static final boolean IS_MTK_GEMINI
		= getProperty("ro.mediatek.gemini_support", "").equals("true");

	/**
	 * Compared case-insensitively, so "acme" and "ACME" both match.
	 */
	public static final boolean IS_VENDOR_DEVICE
		= getProperty("ro.product.manufacturer", "").equalsIgnoreCase("ACME");

	public static final String BRAND = getProperty("ro.product.brand", "AcME");

	public static final String MODEL = getProperty("ro.product.model", "Phone");

	public static final String EXT_MODEL = getProperty("ro.gn.extmodel", "Phone");

	public static final String GNZN_VERSION = getProperty("ro.gn.gnznvernumber", "");

	public static final String SCREEN_SIZE = getProperty("ro.product.screensize", "4.0");


	private static String getProperty(String key, String defValue) {
		return SystemProperties.get(key, defValue);
	}
}
