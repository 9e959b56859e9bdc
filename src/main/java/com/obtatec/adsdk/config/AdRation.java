/*
 * Describes one platform slot within an ad place: which platform serves it, the platform's app and
 * ad ids, its weight and a score. toJson builds the JSON form once and caches it, and setJson can
 * replace that cache directly, so setters called after the first toJson or setJson do not change
 * the JSON output. Rations order by weight alone through compareTo.
 */
package com.obtatec.adsdk.config;

import android.text.TextUtils;

import com.obtatec.adsdk.business.AdPlatformDefine;
import com.obtatec.adsdk.utils.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRation implements Comparable{
	private AdPlatformDefine platform;
	private String platName;
	private int weight; //权重
	private String platAppId;
	private String platAdId;
	private int score;
	private JSONObject cachedJson;

	/**
	 * Starts on GDT with zero weight and empty ids; the string setters ignore null or empty input,
	 * so these defaults survive blank values.
	 */
	public AdRation() {
		platform = AdPlatformDefine.GDT;
		platName = "";
		weight = 0;
		platAppId = "";
		platAdId = "";
		score = 0;
	}

	public void setPlatAdId(String value) {
		if (!TextUtils.isEmpty(value)) {
			platAdId = value;
		}
	}

	public void setPlatName(String value) {
		if (!TextUtils.isEmpty(value)) {
			platName = value;
		}
	}

	public void setPlatAppId(String value) {
		if (!TextUtils.isEmpty(value)) {
			platAppId = value;
		}
	}

	public String getPlatName() {
		return platName;
	}
	
	public AdPlatformDefine getPlatform() {
		return platform;
	}
	
	public int getWeight() {
		return weight;
	}
	
	public String getPlatAppId() {
		return platAppId;
	}
	
	/**
	 * Returns platAdId, the same value toJson writes under the platAdId key.
	 */
	public String getAdPlaceId() {
		return platAdId;
	}
	
	public int getScore() {
		return score;
	}
	
	public JSONObject toJson() {
		// The cached object itself is returned, so every caller, including the JSON array AdPlace
		// builds, shares one instance.
		if (cachedJson != null) {
			return cachedJson;
		}
		JSONObject retJson = new JSONObject();
		try {
			retJson.put("platId", platform.getPlatformId());
			retJson.put("platName", platName);
			retJson.put("platAdId", platAdId);
			retJson.put("platAppId", platAppId);
			retJson.put("weight", weight);
			retJson.put("score", score);
		} catch (JSONException e) {
			AdLogger.loge("ration", "getJsonObject", e);
		}
		cachedJson = retJson;
		return cachedJson;
	}
	
	public int compareWeight(AdRation rhs) {
		int rhsWeight = rhs.getWeight();
		// Uses comparisons rather than subtraction; e.g. weights 10 and 20 give -1, 20 and 10 give
		// 1, equal weights give 0.
		return weight < rhsWeight ? -1 : (weight > rhsWeight) ? 1 : 0; 
	}
	
	@Override
	public int compareTo(Object rhs) {
		// The cast is unchecked, so comparing with anything other than an AdRation throws
		// ClassCastException.
		return compareWeight((AdRation)rhs);
	}
	
	@Override
	public String toString() {
		return toJson().toString();
	}

	public void setPlatform(AdPlatformDefine platformDefine) {
		platform = platformDefine;
	}

	public void setWeight(int valueInt) {
		weight = valueInt;
	}

	public void setScore(int valueInt) {
		score = valueInt;
	}

	public void setJson(JSONObject json) {
		cachedJson = json;
	}
	
}
