/*
 * Holds a parsed ad configuration: a version number, a global on/off status and a map of ad places
 * keyed by id. addAdPlace feeds both the lookup map and a JSON array kept in step with it, so
 * toString can rebuild the whole configuration as JSON without reserializing each place.
 * getAdPlace checks both the id and the expected ad type before handing a place out.
 */
package com.obtatec.adsdk.config;

import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.exception.ErrorAdplaceIdException;
import com.obtatec.adsdk.utils.AdLogger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
	private long verNo;
	private int status; //status等于1代表开启，否则不开启
	private HashMap<String, AdPlace> adPlaces;
	/**
	 * Grows only through addAdPlace, in call order; a second place with the same id replaces the
	 * map entry but adds another array element.
	 */
	private JSONArray configJson;
	
	public AdConfig() {
		verNo = 0;
		// Starts at 2 so a fresh config reads as off until setStatus receives 1.
		status = 2; 
		adPlaces = new HashMap<String, AdPlace>();
		configJson = new JSONArray();
	}
	
	public long getVerNo() {
		return verNo;
	}
	
	public int getStatus() {
		return status;
	}
	
	public boolean isStatusOn() {
		return (status == 1);
	}
	
	public HashMap<String, AdPlace> getAdPlaces() {
		return adPlaces;
	}
	
	public String getConfigJson() {
		return configJson.toString();
	}
	
	public void addAdPlace(AdPlace adPlace) {
		adPlaces.put(adPlace.getAdPlaceId(), adPlace);
		configJson.put(adPlace.toJson());
	}
	
	public AdPlace getAdPlace(String adPlaceId, AdTypeDefine adType) throws ErrorAdplaceIdException {
		// Unknown ids and type mismatches both raise ErrorAdplaceIdException, told apart only by
		// the message.
		if (!adPlaces.containsKey(adPlaceId)) {
			throw new ErrorAdplaceIdException("no this adplace id " + adPlaceId);
		}
		AdPlace adPlace = adPlaces.get(adPlaceId);
		if (adPlace.getAdType() != adType) {
			throw new ErrorAdplaceIdException("要展示的广告类型 "
					+ adType + " 跟网站上配置的广告类型 " + adPlace.getAdType() + "不匹配 ");
		}
		return adPlaces.get(adPlaceId);
	}
	
	public void setVerNo(long versionNo) {
		verNo = versionNo;
	}
	
	@Override
	public String toString() {
		JSONObject retJson = new JSONObject();
		// A JSONException here is only logged, so the returned string may lack the keys after the
		// failing put.
		try {
			retJson.put("verNo", verNo);
			retJson.put("status", status);						
			retJson.put("config", configJson);
		} catch (JSONException e) {
			AdLogger.loge("Config", "toString", e);
		}
		return retJson.toString();
	}

	public void setStatus(int valueInt) {
		status = valueInt;
	}
}
