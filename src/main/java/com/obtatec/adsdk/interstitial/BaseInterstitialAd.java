/*
 * Base for interstitial ads that builds a concrete platform class from a ration and guards loading
 * and showing against use after destroy. create switches on the ration's platform to pick the GDT,
 * CS or WK subclass; callers then go through loadAdSafely and showSafely, which skip the work once
 * the inherited destroyed flag is set. Subclasses supply loadAd and show.
 */
package com.obtatec.adsdk.interstitial;

import android.app.Activity;

import com.obtatec.adsdk.business.AdBase;
import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.exception.NotSupportPlatformException;
import com.obtatec.adsdk.utils.AdLogger;

public abstract class BaseInterstitialAd extends AdBase {

	protected BaseInterstitialAd(AdRation adRation,
			AdEventListener listener, String tag) {
		super(adRation, listener, tag);
	}
	
	public static BaseInterstitialAd create(Activity activity, AdRation adRation,
			AdEventListener listener) throws NotSupportPlatformException{
		BaseInterstitialAd adBase = null;
		// Platforms outside these three cases raise NotSupportPlatformException rather than
		// returning null.
		switch (adRation.getPlatform()) {
		case GDT:
			adBase = new GdtInterstitialAd(activity, adRation, listener);
			break;
		case CS:
			adBase = new CsInterstitialAd(activity, adRation, listener);
			break;
		case WK:
			adBase = new WkInterstitialAd(activity, adRation, listener);
			break;
		default:
			throw new NotSupportPlatformException("not support this platform " + adRation.getPlatform());
		}
		return adBase;
	}
	
	public void showSafely() {
		// destroyed comes from AdBase; once it is set the call only logs and returns.
		if (destroyed) {
			AdLogger.logd(mTag, "showSafety false, already destroyed");
			return;
		}
		show();
	}
	
	public void loadAdSafely() {
		if (destroyed) {
			AdLogger.logd(mTag, "loadAdSafety false, already destroyed");
			return;
		}
		loadAd();
	}
	
	protected abstract void loadAd();
	
	protected abstract void show();
	
}
