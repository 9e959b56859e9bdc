/*
 * Builds the URL and form body for each report type. The URL is the host plus a path per type. The
 * body is one parameter holding a JSON string: requests get the base fields plus status, GPS, cell
 * and Wi-Fi info, while shows and clicks get only the base fields. The base fields combine
 * AdManager's app id, the metadata ReportStarter stored on ReportManager, the report's place,
 * platform and type, and a millisecond timestamp.
 */
package com.obtatec.adsdk.business.statistics;

import android.content.Context;

import com.obtatec.adsdk.business.AdManager;
import com.obtatec.adsdk.business.info.DeviceInfoManager;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ReportUrls {

	
	/**
	 * The path is appended with no separator, so the host must end in a slash, as both hosts in
	 * getHost do.
	 */
	protected static String buildUrl(Context context, ReportType type,
			ReportInfo reportInfo) {
		StringBuilder baseUrl = new StringBuilder();
		baseUrl.append(getHost());
		switch (type) {
		case REQUEST:
			baseUrl.append("adReq");
			break;
		case CLICK:
			baseUrl.append("adClick");
			break;
		case SHOW:
			baseUrl.append("adShow");
			break;
		}

		return baseUrl.toString();
	}

	/**
	 * A failing put is logged and stops the remaining fields, so the caller may get an object
	 * holding only the fields added before the failure instead of an exception.
	 */
	private static JSONObject buildBaseBody(Context context,
			ReportInfo reportInfo) {
		JSONObject result = new JSONObject();
		ReportManager manager = ReportManager.getInstance(context);
		try {

			// appid
			result.put("appId", AdManager.getAppId());

			// app version
			result.put("appVer", manager.getAppVersion());

			// sdk ver
			result.put("sdkVer", "1.0.5.h");

			// verNo
			result.put("verNo", manager.getVerNo());

			// adplace
			result.put("gnAdId", reportInfo.getAdPlaceId());

			// model
			result.put("model", manager.getModel());

			// imei
			result.put("imei", manager.getImei());

			// platform
			result.put("platId", reportInfo.getPlatform().getPlatformId());

			// time
			result.put("time", formatTime(System.currentTimeMillis()));

			// type
			result.put("adType", reportInfo.getAdType().getType());
		} catch (Exception e) {
			AdLogger.loge("UrlFactory", "makeReportBody", e);
		}
		return result;
	}
	
	private static JSONObject buildFullBody(Context context,
			ReportInfo reportInfo){
		// Starting from the base body makes request bodies a superset of show and click bodies. A
		// failure among the extra fields likewise leaves a partial object.
		JSONObject result = buildBaseBody(context, reportInfo);
		try {
			
			//status
			result.put("status", reportInfo.getStatus());
			
			//gps
			result.put("gps", DeviceInfoManager.getInstance(context).getGpsInfo());

			// bi
			result.put("bi",DeviceInfoManager.getInstance(context).getCellInfo());

			// wm
			result.put("wm", DeviceInfoManager.getInstance(context).getWifiMac());

		} catch (Exception e) {
			AdLogger.loge("UrlFactory", "makeReportBody", e);
		}

		return result;
	}

	/**
	 * Produces a single name=JSON pair, for example showDate={"appId":...}, with the JSON text
	 * appended as is.
	 */
	protected static String buildQueryString(Context context,
			ReportType type, ReportInfo reportInfo) {
		StringBuilder params = new StringBuilder();
		switch (type) {
		case REQUEST:
			params.append("reqDate=");
			params.append(buildFullBody(context, reportInfo).toString());
			break;
		case CLICK:
			params.append("clickDate=");
			params.append(buildBaseBody(context, reportInfo).toString());
			break;
		case SHOW:
			params.append("showDate=");
			params.append(buildBaseBody(context, reportInfo).toString());
		}
		return params.toString();
	}

	/**
	 * Formats local time from year to milliseconds with no separators; a time of 14:05:09.007 ends
	 * in 140509007. A new formatter is made per call because SimpleDateFormat instances are not
	 * thread-safe.
	 */
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
				.format(new Date(time));
	}

	private static String getHost() {
		String host = "https://ssp.adserver.example/ssp/";
		// Test mode switches to the test host; each host already ends with the path prefix that
		// buildUrl extends.
		if (Utils.isTestMode()) {
			host = "http://test1.adserver.example:6060/ssp/";
		}
		return host;
	}

}
