/*
 * Runs one app wall ad place on top of AdPlace: it builds a platform adapter from the current
 * ration, shows it on request and forwards ad events to an optional GioneeAppWallListener. The
 * constructor builds the adapter only if the base class marked the place created and enabled, and
 * it sets inited, which show and destroy both check.
 */
package com.obtatec.ad.appwall;

import android.app.Activity;

import com.obtatec.adsdk.appwall.AppWallAdapter;
import com.obtatec.adsdk.business.AdPlatformDefine;
import com.obtatec.adsdk.business.AdPlace;
import com.obtatec.adsdk.business.AdRotationJob;
import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.business.ChangeRationJob;
import com.obtatec.adsdk.exception.NotSupportPlatformException;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.NetworkUtils;
import com.obtatec.adsdk.utils.Utils;

public class GioneeAppWall extends AdPlace {
	/**
	 * Volatile, and each method reads it once into a local, so a concurrent replacement cannot
	 * change it mid-use.
	 */
	private volatile AppWallAdapter adapter;
	private GioneeAppWallListener listener;
	
	protected GioneeAppWall(Activity activity, String adPlaceId) {
		super(activity, adPlaceId, AdTypeDefine.APPWALL, "appwall");
		if(created){			
			if(adPlaceEnabled)
				createNewAdapter();
			inited = true;
		}
	}
	
	public static GioneeAppWall newInstance(Activity activity, String adPlaceId){
		GioneeAppWall gioneeAppWall = new GioneeAppWall(activity, adPlaceId);
		if(gioneeAppWall.isInited())
			gioneeAppWall.registerConfigListener(activity);
		return gioneeAppWall;
	}
	
	@Override
	protected void createNewAdapter() {
		Activity activity = activityRef.get();
		if(Utils.isActivityInvalid(activity)){
			AdLogger.logd("appwall", "createNewAdapter activity is null");
			return;
		}
		
		// An existing ration is kept; the selector is asked only when none is set, and error 902
		// is recorded when it has none either.
		if(currentRation == null)
			currentRation = rationSelector.getRation();
		
		if(currentRation == null){
			setErrorCode(902);
			AdLogger.loge("appwall", "createNewAdapter get active ration is null, maybe no ration");
			return;
		}
		
		AppWallAdapter adapter = this.adapter;
		if(adapter != null)
			adapter.destroy();
		try {
			this.adapter = AppWallAdapter.create(activity, currentRation, platformListener);
			AdLogger.logd("appwall", "createNewAdapter " + currentRation.getPlatName());
		} catch (NotSupportPlatformException e) {
			AdLogger.loge("appwall", "createNewAdapter " + e.toString());
			// An unsupported platform schedules a switch to another ration with no delay.
			scheduleTask(new ChangeRationJob(this), 0);
		}
	}
	
	@Override
	protected void viewAd() {
		AppWallAdapter adapter = this.adapter;
		if(adapter != null){
			adapter.showSafely();
			AdLogger.logd("appwall", "viewAd show " + this.adapter.getPlatformName());
			// For the GDT platform a rotation job is scheduled with a delay of 2 after showing.
			if(adapter.getPlatform() == AdPlatformDefine.GDT)
				scheduleTask(new AdRotationJob(this), 2);
		}else{
			AdLogger.logd("appwall", "viewAd adapter is null ");
			// With no adapter, for example when construction found no ration, the listener gets
			// 2006.
			onAdFailed(2006);
		}	
	}
	
	@Override
	protected void onAdDisplayed(){
		GioneeAppWallListener listener = this.listener;
		if(listener != null)
		listener.onDisplayAd();
	}
	
	@Override
	protected void onAdClosed(){
		GioneeAppWallListener listener = this.listener;
		if(listener != null)
			listener.onClosedAd();
	}
	
	@Override
	protected void onAdReceived() {
		super.onAdReceived();
		GioneeAppWallListener listener = this.listener;
		if(listener != null)
			listener.onReceiveAd();
	}
	
	@Override
	protected void onAdFailed(int errorCode) {
		GioneeAppWallListener listener = this.listener;
		if(listener != null){
			listener.onFailedReceiveAd(errorCode);
		}
	}
	
	@Override
	public void destroy(){
		try {
			super.destroy();
			// The inited check makes a second destroy skip the listener and adapter cleanup.
			if(inited){
				inited = false;
				listener = null;
				AppWallAdapter adapter = this.adapter;
				if(adapter != null)
					adapter.destroy();
			}
		} catch (Exception e) {
			AdLogger.loge("appwall", "destroy", e);
		}
	}
	
	public void setAppWallListener(GioneeAppWallListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Checks run in order, and the first failing one reports its code: disabled place 1005, not
	 * inited the stored error code, off the main thread 901, no network 2001; an invalid activity
	 * is only logged, with no callback.
	 */
	public void show() {
		try {
			if(!adPlaceEnabled){
				AdLogger.loge("appwall", "show , ad place " + adPlaceId + " disabled");
				onAdFailed(1005);
				
			}else if(!inited){
				onAdFailed(getErrorCode());
				
			}else if(!Utils.isMainThread()){
				AdLogger.loge("appwall", "show , not in mainthread");
				onAdFailed(901);
				
			}else {
				Activity activity = activityRef.get();
				if(Utils.isActivityInvalid(activity)){
					AdLogger.logd("appwall", "show , activity is finished");
				}else if(NetworkUtils.isNetworkUnavailable(activity))
					onAdFailed(2001);			
				else
					viewAd();
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed so show never throws to the caller.
			AdLogger.loge("appwall", "show", e);
		}
	}
}
