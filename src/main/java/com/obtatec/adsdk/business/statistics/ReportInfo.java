/*
 * Mutable holder for one report's fields: ad place id, ad type, platform, request status and
 * count. The defaults are an empty place id, BANNER, GDT, status true and count zero.
 * ReportManager.buildReportInfo sets every field before the info is handed to a ReportTask.
 */
package com.obtatec.adsdk.business.statistics;

import com.obtatec.adsdk.business.AdPlatformDefine;
import com.obtatec.adsdk.business.AdTypeDefine;

public class ReportInfo {

	private String adPlaceId = "";
	
	private AdTypeDefine adType=AdTypeDefine.BANNER;

	private AdPlatformDefine platform=AdPlatformDefine.GDT;

	private boolean status = true;
	
	private int count = 0;
	
	public void setAdPlaceId(String adPlaceId) {
		this.adPlaceId = adPlaceId;
	}

	public AdPlatformDefine getPlatform() {
		return platform;
	}
	
	public boolean getStatus() {
		return status;
	}

	public void setAdType(AdTypeDefine adType){
		this.adType=adType;
	}
	
	public void setPlatform(AdPlatformDefine platform) {
		this.platform = platform;
	}
	
	public void setStatus(boolean status){
		this.status=status;
	}
	
	public String getAdPlaceId() {
		return adPlaceId;
	}
	
	public AdTypeDefine getAdType() {
		return adType;
	}
	
	public void setCount(int count){
		this.count=count;
	}
	
	
}
