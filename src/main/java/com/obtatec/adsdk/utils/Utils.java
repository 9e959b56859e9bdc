/*
 * Static helpers shared across the SDK, with process-wide state in static fields: initImei,
 * initUic and initLocation read telephony and locale data and cache it for getImei, getUic and
 * getLocation, and checkTestMode sets the test flag. initLocation only checks for overseas once
 * initImei has stored a valid IMEI and test mode is off; until then the default IMEI keeps
 * location at "china". Other helpers schedule delayed jobs, read SIM operator codes by phone type,
 * build a user agent and convert dates, sizes and strings.
 */
package com.obtatec.adsdk.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.obtatec.adsdk.business.AdBase;
import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.business.BackgroundTask;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 广告管理工具类
 *
 */
public class Utils {

	public enum PhoneType {
		QC_MULTISIM, // 高通多卡机
		MTK_MULTISIM, // MTK多卡机
		SINGLE_SIM // 单卡机
	}

	private static final String TAG = Utils.class.getSimpleName();
	
	/**
	 * Default of fifteen zeros, kept until initImei reads a non-empty device id; isInvalidImei
	 * rejects this default.
	 */
	private static String imei = "000000000000000"; // 默认值
	private static String uic = "000000000000000";
	private static String location = "china";
	private static boolean testMode = false;

	/**
	 * Runs the job once after delay seconds. The cast holds because
	 * ScheduledThreadPoolExecutor.schedule returns a RunnableScheduledFuture unless decorateTask
	 * is overridden; a rejection, such as after shutdown, or any other exception is logged and
	 * gives null.
	 */
	public static RunnableScheduledFuture<?> scheduleJob(ScheduledThreadPoolExecutor executorService, final BackgroundTask job, int delay) {
		try {
			ScheduledFuture<?> future = executorService.schedule(job, delay, TimeUnit.SECONDS);
			return (RunnableScheduledFuture<?>)future;
		} catch (RejectedExecutionException e) {
			AdLogger.logd(TAG, "submitJob reject, maybe destroy");
		} catch (Exception e) {
			AdLogger.loge(TAG, "submitJob", e);
		}
		return null;	
	}

	public static void destroyAdapter(AdBase adapter) {
		if (adapter != null) {
			adapter.destroy();
		}
	}

	/**
	 * Only takes the task out of the executor's queue and does not cancel the future; returns
	 * false for null or when the task was no longer queued, e.g. already running or done.
	 */
	public static boolean removeJob(ScheduledThreadPoolExecutor executorService, RunnableScheduledFuture<?> scheduledFuture) {
		if(scheduledFuture == null){
			return false;
		}
		return executorService.remove(scheduledFuture);
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static String getUic() {
		return uic;
	}

	public static boolean isNull(Object object) {
		return object == null;
	}

	public static boolean isNotNull(Object object) {
		return !isNull(object);
	}

	/**
	 * 获取手机的android_id 唯一标识 非入侵式
	 */
	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return TextUtils.isEmpty(androidId) ? "000000000000000" : androidId;
	}

	/**
	 * Sets test mode only when the named package is installed; a missing package is ignored, and
	 * the flag is never cleared.
	 */
	public static void checkTestMode(Context context) {
		PackageManager pm = context.getPackageManager();

		try {
			pm.getPackageInfo("com.obtatec.testad.testmode", PackageManager.GET_ACTIVITIES);
			testMode = true;
			AdLogger.logd(TAG, "is test mode");
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	

	/**
	 * Invalid when empty, exactly fourteen or fifteen zeros, or shorter than fourteen characters,
	 * the last case being logged; e.g. "12345" is invalid, while any other value of fourteen or
	 * more characters is valid.
	 */
	public static boolean isInvalidImei(final String imei) {
		boolean invalid = true;
		if (TextUtils.isEmpty(imei) || "000000000000000".equals(imei)
				|| "00000000000000".equals(imei)
				) {
			invalid = true;
		} else if ("00000000000000".length() > imei.length()) {
			invalid = true;
			AdLogger.loge(TAG, "error imei is " + imei);
		} else {
			invalid = false;
		}

		return invalid;
	}
	
	/**
	 * The stored IMEI changes only for a non-empty device id; a missing manager keeps the default,
	 * and an exception from getDeviceId, such as a SecurityException without phone-state
	 * permission, is logged under the tag setImei.
	 */
	public static void initImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				String dmImei = tm.getDeviceId();
				if (!TextUtils.isEmpty(dmImei)) {
					imei = dmImei;
				}
			} catch (final Exception e) {
				String tag = AdLogger.formatMethodTag("setImei");
				AdLogger.loge(TAG, tag + e.toString());
			}
		}
	}

	/**
	 * A null manager or a failing getDeviceId throws inside the try, so uic keeps its previous
	 * value and the error is logged.
	 */
	public static void initUic(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String dmUic = tm.getDeviceId();
			if(Utils.isInvalidImei(dmUic))
			{
				uic = Utils.getAndroidId(context);
			}
			else
			{
				uic = dmUic;
			}
		} catch(Exception e) {
			String tag = AdLogger.formatMethodTag("setUic");
			AdLogger.loge(TAG, tag + e.toString());
		}
	}

	/**
	 * 获取国家的位置
	 * 
	 * @return 判断地区
	 */
	public static String getLocation() {
		return location;
	}
	
	/**
	 * 检查运营商信息，判断地区。
	 * 
	 * @param context
	 */
	private static boolean isOverseas(Context context) {
		// Returns false at once for an invalid IMEI or in test mode. Otherwise the network country
		// ISO decides when non-empty, else the default locale's country; any code other than "cn"
		// means overseas, and with both empty it stays false.
		boolean result = false;
		// 无法获取imei 或处于测试模式，默认走国内地址
		if (isInvalidImei(imei) || isTestMode())
			return result;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Locale loc = Locale.getDefault();

		String countryLanguage = Locale.getDefault().getCountry().toLowerCase(loc);
		String networkCountry = tm.getNetworkCountryIso().toLowerCase(loc);
		
		if (networkCountry != null && networkCountry.length() > 0) {
			result = (networkCountry.compareTo("cn") != 0);
		} else if (countryLanguage != null && countryLanguage.length() > 0) {
			result = (countryLanguage.compareTo("cn") != 0);
		}
		return result;
	}
	
	/**
	 * 初始化地区地址
	 * 
	 * @param context
	 */
	public static void initLocation(Context context) {
		// Never resets location, so once it is "foreign" it stays so for the process.
		if (isOverseas(context)) {
			location = "foreign";
		}
	}

	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 是否主线程
	 */
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	public static final boolean isNotEmpty(String value) {
		return !TextUtils.isEmpty(value);
	}
	
	/**
	 * Adds the default time zone's offset at that instant to the epoch millis and divides by
	 * 86400000 ms to give a local day number; e.g. 57600000 ms (16:00 UTC on day 0) in UTC+8
	 * becomes 86400000, day 1.
	 */
	public static long toDay(long date) {
		TimeZone tz = TimeZone.getDefault();
		return ((date + tz.getOffset(date)) / 86400000L);
	}
	
	public static boolean isDateToday(long date) {
		boolean isToday = false;
		
		long now = System.currentTimeMillis();
		long diff = now - date;
		
		// The 24-hour window rules out distant dates quickly; only the same local day number from
		// toDay makes it true.
		if (diff < 86400000L && diff > -86400000L) {
			if (toDay(now) == toDay(date)) {
				isToday = true;
			}
		}
		return isToday;
	}

	public static PhoneType getPhoneType() {
		// The MTK flag is checked first, so a device with both flags counts as MTK_MULTISIM.
		if (DeviceProperties.IS_MTK_GEMINI) {
			return PhoneType.MTK_MULTISIM;
		} else if (DeviceProperties.IS_MULTI_SIM_OPERATOR) {
			return PhoneType.QC_MULTISIM;
		} else {
			return PhoneType.SINGLE_SIM;
		}
	}
	
	private static boolean isValidString(final String imsi) {
		return !TextUtils.isEmpty(imsi) && !"null".equalsIgnoreCase(imsi);
	}

	public static boolean hasComma(final String imsi) {
		return imsi.contains(",");
	}

	/**
	 * Without a comma the whole string is returned for any index; with commas an index past the
	 * end gives "". E.g. ("46000,46001", 1) gives "46001", but ("46000", 1) gives "46000".
	 */
	public static String getItemAt(final String imsi, int index) {
		String result = imsi;
		if (TextUtils.isEmpty(imsi)) {
			result = "";
		} else if (hasComma(imsi)) {
			String[] allImsi = imsi.split(",");
			if (allImsi == null || allImsi.length < index + 1) {
				result = "";
			} else {
				result = allImsi[index];
			}
		}
		return result;
	}

	/**
	 * Maps 1, 2, 3 and -10 to Chinese labels for open, closed, closed by administrator and
	 * unsupported ad type; any other code gives "unknow".
	 */
	public static String getStatusText(int status) {
		String statusText = "unknow";
		switch (status) {
		case 1:
			statusText = "打开";
			break;
		case 2:
			statusText = "关闭";
			break;
		case 3:
			statusText = "管理员关闭";
			break;
		case -10:
			statusText = "不支持的广告类型";
			break;
		}
		return statusText;
	}

	public static String getAdTypeName(AdTypeDefine adName) {
		String adTypeName = "unknow";
		switch (adName) {
		case BANNER:
			adTypeName = "banner";
			break;
		case INTERSTITIAL:
			adTypeName = "插屏";
			break;
		case GRID_APPWALL:
			adTypeName = "橱窗";
			break;
		case APPWALL:
			adTypeName = "应用墙";
			break;
		case SPLASH:
			adTypeName = "开屏";
			break;
		}
		return adTypeName;
	}
	
	/**
	 * Prefers the UA string from ProductConfiguration, calling getUAString by reflection as a
	 * static method; any failure, such as the class being absent, falls back to a browser-style
	 * string built from DeviceProperties, the locale, the ClientIdProvider id and the ROM version.
	 */
	public static String buildUserAgent(String pkgName) {
		try {
			Class<?> cpa = Class.forName("com.amigo.utils.ProductConfiguration");
			Method getUAString = cpa.getMethod("getUAString", String.class);
			return (String) getUAString.invoke(cpa, pkgName);
		} catch (Exception e) {
			String brand = DeviceProperties.BRAND;
			String model = DeviceProperties.MODEL;
			String extModel = DeviceProperties.EXT_MODEL;
			String version = getPhoneVersion();

			String language = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry().toLowerCase(Locale.CHINESE);
			String clientId = ClientIdProvider.get(pkgName);

			return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + 
							language + "-" + country + ";" +
					brand + "-" + model + "/" + extModel + " Build/IMM76D)" + " "
					+ "AppleWebKit534.30(KHTML,like Gecko)Version/4.0 Mobile Safari/534.30" + " "
					+ "Id/" + clientId + " " + "RV/" + version;
		}
	}

	/**
	 * 获取手机版本信息, V4.1.2 -> 4.1.2
	 */
	private static String getPhoneVersion() {
		// A ROM version with no digit is returned whole, since getFirstNumIndex then gives 0.
		String romVersion = DeviceProperties.ROM_VERSION;
		return romVersion.substring(getFirstNumIndex(romVersion));
	}

	
	private static int getFirstNumIndex(final String target) {
		Pattern p = Pattern.compile("\\d");
		Matcher m = p.matcher(target);
		boolean result = m.find();
		if (result && !"".equals(m.group())) {
			return m.start();
		} else {
			return 0;
		} 
	}

	/**
	 * 获取 IMEI
	 * @return	imei 号
	 */
	public static String getImei() {
		return imei;
	}
	
	/**
	 * 关闭IO流
	 * 
	 * @param closeable
	 */
	public static void closeIOStream(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 判断activity的有效性
	 * 
	 * @param activity
	 */
	public static boolean isActivityInvalid(Activity activity) {
		return activity == null || activity.isFinishing();
	}

	public static boolean isKeyguardLocked(Context context) {
		KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * Reads slot 0 by phone type; invalid values become "", and a comma list, which the single-SIM
	 * property may hold, is cut to its first item.
	 */
	public static String getPrimarySim() {
		String simIso = "";
		switch (Utils.getPhoneType()) {
		case SINGLE_SIM:
			simIso = DeviceProperties.getOperatorNumeric("");
			break;
		case QC_MULTISIM:
			simIso = getQcSimInfo(0);
			break;
		case MTK_MULTISIM:
			simIso = getMtkSimInfo(0);
			break;
		}

		if (!isValidString(simIso)) {
			simIso = "";
		} else if (Utils.hasComma(simIso)) {
			simIso = Utils.getItemAt(simIso, 0);
		}
		
		return simIso;
	}

	/**
	 * Only the multi-SIM types have a second slot, so a single-SIM phone always gives "".
	 */
	public static String getSecondarySim() {
		String simIso = "";
		switch (Utils.getPhoneType()) {
		case MTK_MULTISIM:
			simIso = getMtkSimInfo(1);
			break;
		case QC_MULTISIM:
			simIso = getQcSimInfo(1);
			break;
		}

		if (!isValidString(simIso)) {
			simIso = "";
		}
		
		return simIso;
	}
	
	private static boolean hasMultiSimInfo() {
		return DeviceProperties.getOperatorNumeric("").contains(",");
	}
	
	/**
	 * Reads the slot from the combined list when the first property holds one, otherwise from the
	 * first or second property, where any slot but 0 or 1 gives "".
	 */
	public static String getMtkSimInfo(int simNumber) {
		String str = "";
		if (hasMultiSimInfo()) {
			str = getDefaultSimInfo(simNumber);
		} else {
			switch (simNumber) {
			case 0:
				str = DeviceProperties.getOperatorNumeric("");
				break;

			case 1:
				str = DeviceProperties.getOperatorNumeric2("");
				break;
			}
		}
		return str;
	}
	
	/**
	 * Always reads the combined list, so without a comma both slots return the same whole value.
	 */
	public static String getQcSimInfo(int simNumber) {
		return getDefaultSimInfo(simNumber);
	}

	private static String getDefaultSimInfo(int simNumber) {
		String defaultSimInfo = DeviceProperties.getOperatorNumeric("");
		return getItemAt(defaultSimInfo, simNumber);
	}
	
	/**
	 * Tries getRealMetrics by reflection for the full display size, falling back to getMetrics if
	 * it is missing or fails; returns {width, height} in pixels.
	 */
	public static int[] getScreenSize(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();
		try {
			Method getRealMetrics = display.getClass().getDeclaredMethod("getRealMetrics", DisplayMetrics.class);
			getRealMetrics.invoke(display, dm);
		} catch (Exception e) {
			display.getMetrics(dm);
		}

		int[] size = new int[] { dm.widthPixels, dm.heightPixels };
		return size;
	}
	
	/**
	 * Appends each char's hex without padding or separator, e.g. "A\n" gives "41" plus "a", that
	 * is "41a".
	 */
	public static String toHexString(String srcStr) {
		StringBuffer hexstring = new StringBuffer();

		for (int i = 0; i < srcStr.length(); i++) {
			hexstring.append(Integer.toHexString(srcStr.charAt(i)));
		}
		return hexstring.toString();
	}
	
}
