/*
 * Static helpers that read device, SIM, screen and network facts through the context from AppUtil
 * and return them normalised, mostly as empty strings rather than null. Several build on each
 * other: getOperatorCode classifies the IMSI from getSubscriberId, getCellId checks isSimReady
 * first, and the two getEncrypted methods pass NetworkUtil values through encryptWithChannel.
 * Failures in the telephony lookups are caught and turned into defaults.
 */
package com.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo {
	
	/**
	 * 加密字符串，加密失败时返回原值
	 * @param str
	 * @return
	 */
	public static String encryptWithChannel(String str) {
		try {
			// Encrypts with the cuid from CuidManager as the first argument, so each install's
			// output differs; any exception leaves str as the caller's input, so the caller gets
			// the plain value back.
			str = CipherUtil.encrypt(
					CuidManager.getCuid(), 
					str);
		} catch (Exception e) {
			Logger.warn("encrypt ChannelID error." + e);
		}
		return str;
	}
	
	/**
	 * 打开url
	 * @param url
	 * @return
	 */
	public static boolean openUrl(String url) {
		boolean result = false;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Required because the context from AppUtil need not be an Activity, and starting an
			// Activity from a non-Activity context needs a new task. Only
			// ActivityNotFoundException is caught; then the method returns false.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
			AppUtil.getContext().startActivity(intent);
			result = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取设备操作系统版本号
	 * @return
	 */
	public static String getOsVersion() {
		String osVersion = Build.VERSION.RELEASE;
		if (TextUtils.isEmpty(osVersion)) {
			osVersion = "";
		}		
		return osVersion;
	}
	
	/**
	 * 获取设备的型号
	 * @return
	 */
	public static String getPhoneModel() {
		String model = Build.MODEL;
		if (TextUtils.isEmpty(model)){
			model = "";
		}				
		return model;
	}
	
	/**
	 * Sim卡在位并可用
	 * @return
	 */
	public static boolean isSimReady() {
		boolean simIsReady = false;
		
		Context context = AppUtil.getContext();
		if (context != null) {
			try {
				TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				// False when the context is null or the lookup throws, as well as for any SIM
				// state other than ready.
				simIsReady = TelephonyManager.SIM_STATE_READY == tMgr.getSimState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		
		return simIsReady;		
	}
	
	/**
	 * 获取设备SIM的IMSI值(SubscriberId)
	 * 
	 * @return
	 */
	public static String getSubscriberId() {
		String imsi = "";
		
		Context context = AppUtil.getContext();
		if (context != null) {
			try {
				TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				// Normalised to "" below and on exception, so callers such as getOperatorCode can
				// call startsWith without a null check.
				imsi = tMgr.getSubscriberId();
				if (TextUtils.isEmpty(imsi)) {
					imsi = "";
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
		return imsi;				
	}	
	
	
	/**
	 * 获取运营商代码
	 * @return 1:移动 2:电信 3:联通 0:未识别
	 */
	public static int getOperatorCode() {
		String imsi = getSubscriberId();
		int ret = 0;
		
		// Prefix match on the IMSI: "46000..." or "46002..." gives 1, "46001..." gives 3,
		// "46003..." gives 2; an empty or other IMSI gives 0.
		if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
			ret = 1;
		}else if (imsi.startsWith("46001")) {
			ret = 3;
		}else if (imsi.startsWith("46003")) {
			ret = 2;
		}
		
		return ret;
	}
	
	/**
	 * 获取基站标识
	 * @return
	 */
	public static String getCellId() {
		String cid = "";
		// Returns "" when the SIM is not ready, the location is null, or it is neither GSM nor
		// CDMA.
		if (isSimReady()) {
			TelephonyManager tm = (TelephonyManager)AppUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cellLocation = tm.getCellLocation();
			if (cellLocation != null) {
				if (cellLocation instanceof GsmCellLocation) {
					GsmCellLocation loc = (GsmCellLocation)cellLocation;
					// Concatenating with "" turns the int id into its decimal string, e.g. 12345
					// becomes "12345".
					cid = cid + loc.getCid();
				}else if (cellLocation instanceof CdmaCellLocation) {
					CdmaCellLocation loc = (CdmaCellLocation)cellLocation;
					cid = cid + loc.getBaseStationId();
				}
			}
		}
		return cid;
	}
	
	/**
	 * AndroidId，补齐或截断为16位
	 * @return
	 */
	public static String getAndroidId() {
		String androidId = Settings.Secure.getString(AppUtil.getContext().getContentResolver(), 
				Settings.Secure.ANDROID_ID);
		// Trimmed before the length check, so surrounding spaces do not count towards the 16
		// characters.
		androidId = androidId == null ? "" : androidId.trim();
		if (TextUtils.isEmpty(androidId)) {
			androidId = "";
		}else{
			// Example: "abc123" has length 6, so len is 10 and ten '2's are appended, giving
			// "abc1232222222222". At exactly 16, len is 0 and substring leaves it unchanged;
			// longer ids are cut to their first 16 characters.
			int len = 16 - androidId.length();
			if (len > 0) {
				while (len > 0) {
					androidId = androidId + "2";
					len--;
				}
			}else{
				androidId = androidId.substring(0, 16);
			}
		}			
		return androidId;
	}
	
	/**
	 * 按当前屏幕方向返回屏幕尺寸
	 * @return
	 */
	public static int[] getScreenSize() {
		WindowManager wm = (WindowManager)AppUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Width and height are swapped when not portrait; the order returned therefore depends on
		// AppUtil.isPortrait as well as on the display.
		if(AppUtil.isPortrait()){
			return new int[]{display.getWidth(), display.getHeight()};
		} else {
			return new int[]{display.getHeight(), display.getWidth()};
		}
	}
	
	/**
	 * 获取“厂商_型号”形式的设备名称
	 * @return
	 */
	public static String getDeviceName() {
		String model = Build.MODEL;
		if (TextUtils.isEmpty(model)) {
			model = "NUL";
		}else{
			// Underscores in both parts become hyphens so the single "_" joining them stays
			// unambiguous, e.g. maker "Acme" and model "X_1" give "Acme_X-1"; an empty part
			// becomes "NUL".
			model = model.replace("_", "-");
		}
		
		String manufacturer = Build.MANUFACTURER;
		if (TextUtils.isEmpty(manufacturer)) {
			manufacturer = "NUL";
		}else{
			manufacturer = manufacturer.replace("_", "-");
		}		
		return manufacturer + "_" + model;
	}

	
	/**
	 * 加密过的设备id
	 * @return
	 */
	public static String getEncryptedDeviceId() {
		return encryptWithChannel(NetworkUtil.getDeviceId());
	}
	
	/**
	 * 加密过的MAC地址，无MAC地址时返回空串
	 * @return
	 */
	public static String getEncryptedMacAddress() {
		String macAddress = NetworkUtil.getMacAddress();
		if (!TextUtils.isEmpty(macAddress)) {
			macAddress = encryptWithChannel(macAddress);
		}else{
			// No encryption is attempted for a missing address, so null and "" both come back as
			// "".
			macAddress = "";
		}				
		return macAddress;
	}

	
	/**
	 * 设备类型
	 * 4 手机
	 * 5 平板
	 * @return
	 */
	public static int getDeviceType() {
		int deviceType = 4; //手机
		// Masking keeps only the screen size bits; large and xlarge sizes compare at or above
		// LARGE and give 5, small and normal give 4.
		int screenSize = (AppUtil.getResources().getConfiguration()
				.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			deviceType = 5; //平板
		}else{
			deviceType = 4; //手机
		}
		return deviceType;
	}
	
	/**
	 * 获取供应商名称
	 * @return
	 */
	public static String getVendor() {
		String vendor = Build.BRAND;
		if (TextUtils.isEmpty(vendor)){
			vendor = "";
		}				
		return vendor;
	}

}
