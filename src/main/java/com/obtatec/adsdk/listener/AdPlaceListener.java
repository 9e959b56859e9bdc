/*
 * Callback contract for one ad place: implementers name the place id and type they watch, then
 * receive the updated AdPlace on config changes and the on/off state on status changes.
 */
package com.obtatec.adsdk.listener;

import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.config.AdPlace;

public abstract class AdPlaceListener {
	public abstract String getAdPlaceId();
	
	public abstract AdTypeDefine getAdType();
	
	public abstract void onAdPlaceConfigChanged(AdPlace adPlace);	
	
	public abstract void onAdStatusChanged(boolean isAdOn);
}
