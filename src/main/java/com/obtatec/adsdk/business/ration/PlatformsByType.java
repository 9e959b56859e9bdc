/*
 * Maps each ad type to a fixed array of platform constants and answers whether a given platform is
 * in the array for a type. isPlatformForType gets the array through getPlatformsForType and scans
 * it by identity. Any type outside the switch's five cases yields an empty array, so membership
 * tests for it return false.
 */
package com.obtatec.adsdk.business.ration;

import com.obtatec.adsdk.business.AdPlatformDefine;
import com.obtatec.adsdk.business.AdTypeDefine;

public class PlatformsByType {

	private static final AdPlatformDefine[] bannerPlatforms = {

	AdPlatformDefine.GDT, AdPlatformDefine.CS, AdPlatformDefine.WK };

	private static final AdPlatformDefine[] splashPlatforms = { AdPlatformDefine.GDT, AdPlatformDefine.WK };

	private static final AdPlatformDefine[] appwallPlatforms = {

	AdPlatformDefine.GDT, AdPlatformDefine.CS };

	private static final AdPlatformDefine[] gridPlatforms = { AdPlatformDefine.GDT };

	

	public static boolean isPlatformForType(AdPlatformDefine platform, AdTypeDefine adType) {
		boolean isPlatformForType = false;
		AdPlatformDefine[] platformsForType = getPlatformsForType(adType);
		for (AdPlatformDefine target : platformsForType) {
			if (target == platform) {
				isPlatformForType = true;
				break;
			}
		}
		return isPlatformForType;
	}

	/**
	 * INTERSTITIAL shares the banner array, so it offers the same three platforms. The returned
	 * arrays are the shared static instances, so a caller writing into one changes the answer for
	 * every later call.
	 */
	public static final AdPlatformDefine[] getPlatformsForType(AdTypeDefine adType) {
		AdPlatformDefine[] platforms = null;
		switch (adType) {
		case APPWALL:
			platforms = appwallPlatforms;
			break;
		case BANNER:
			platforms =bannerPlatforms;
			break;
		case GRID_APPWALL:
			platforms = gridPlatforms;
			break;
		case INTERSTITIAL:
			platforms =bannerPlatforms;
			break;
		case SPLASH:
			platforms = splashPlatforms;
			break;
		default:
			platforms = new AdPlatformDefine[]{};
		}
	    return platforms;
	}
}
