/*
 * Describes one ad place: its id, whether ads show on it, its ad type and the weighted list of
 * rations it may draw from. addRation admits only rations whose platform supports the given type,
 * and keeps the weight total and a JSON array in step with the list. getSortedRations sorts the
 * list by weight in place on its first call only, so rations added after that call are not sorted
 * into place.
 */
package com.obtatec.adsdk.config;

import android.text.TextUtils;

import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.business.ration.PlatformsByType;
import com.obtatec.adsdk.exception.NotSupportPlatformException;
import com.obtatec.adsdk.utils.AdLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPlace {
	private String adPlaceId;
	private int adStatus; //adStatus等于1代表在该广告位上展示广告，否则不展示
	private AdTypeDefine adType;
	/**
	 * Flips to true on the first getSortedRations call; compareAndSet lets only one caller win the
	 * flip and run the sort.
	 */
	private AtomicBoolean sorted;
	private List<AdRation> rations;	
	/**
	 * Sum of every added ration's weight, e.g. rations of weight 30 and 70 give 100.
	 */
	private int totalWeight;
	private JSONArray rationsJson;
	
	public AdPlace(){
		adPlaceId = "";
		adStatus = 2;
		adType = AdTypeDefine.BANNER;
		sorted = new AtomicBoolean(false);
		rations = new ArrayList<AdRation>(10);
		totalWeight = 0;
		rationsJson = new JSONArray();
	}
	
	public void setAdStatus(int valueInt) {
		adStatus = valueInt;
	}
	
	public void setAdPlaceId(String value) {
		// Null or empty ids are ignored, so the id keeps its empty default.
		if (!TextUtils.isEmpty(value)) {
			adPlaceId = value;
		}
	}

	public void addRation(AdRation adRation, AdTypeDefine adTypeDefine) throws NotSupportPlatformException {
		// The platform check runs before any change, so a rejected ration leaves the list, the
		// weight total and the JSON untouched.
		if (!PlatformsByType.isPlatformForType(adRation.getPlatform(), adTypeDefine)){
			throw new NotSupportPlatformException("not supprot id : " + adRation.getPlatform().getPlatformId() + " name :" + adRation.getPlatName());
		}
		rations.add(adRation);
		totalWeight += adRation.getWeight();
		rationsJson.put(adRation.toJson());
	}
	
	public int getAdStatus() {
		return adStatus;
	}
	
	public boolean isAdOn() {
		return (adStatus == 1);
	}
	
	public String getAdPlaceId() {
		return adPlaceId;
	}
	
	public int getTotalWeight() {
		return totalWeight;
	}
	
	//第一次调用的时候排序
	public List<AdRation> getSortedRations() {
		if (sorted.compareAndSet(false, true)) {
			// Ascending by weight through AdRation.compareTo, e.g. weights 70, 30, 50 become 30,
			// 50, 70; the field's own list is sorted and returned, not a copy.
			Collections.sort(rations);
		}
		return rations;
	}
	
	public void setAdType(AdTypeDefine adTypeDefine) {
		adType = adTypeDefine;
	}
	
	public AdTypeDefine getAdType() {
		return adType;
	}
	
	public JSONObject toJson() {
		JSONObject retJson = new JSONObject();
		try {
			retJson.put("gnAdId", adPlaceId);
			retJson.put("adStatus", adStatus);	
			retJson.put("adType", adType.getType());
			if (rationsJson != null) {
				retJson.put("rations", rationsJson);
			} else {
				JSONArray rationsArray = new JSONArray();
				for (AdRation adRation : rations) {
					rationsArray.put(adRation.toJson());
				}
				retJson.put("rations", rationsArray);	
			}
		} catch (JSONException e) {
			AdLogger.loge("adPlace", "toString", e);
		}
		return retJson;
	}
	
	@Override
	public String toString() {
		return toJson().toString();
	}
	
}
