/*
 * Interstitial backed by the CS platform's SDK. The constructor configures the SDK interstitial
 * with the ration's placement and publisher ids and a CsInterstitialListener that turns SDK events
 * into AdBase notifications. loadAd issues a plain request, show displays the ad over the activity
 * if it still passes the validity check, and destroy detaches the listener before releasing the
 * SDK object.
 */
package com.obtatec.adsdk.interstitial;

import android.app.Activity;

import com.gardenor.ads.AdRequest;
import com.gardenor.ads.InterstitialAd;
import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;
import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.Utils;

import java.lang.ref.WeakReference;

public class CsInterstitialAd extends BaseInterstitialAd {
	/**
	 * One listener per instance, so its callbacks reach only this ad.
	 */
	private AdListener adListener = new CsInterstitialListener(this);
	/**
	 * Held weakly so this ad does not keep a finished activity from being collected.
	 */
	private WeakReference<Activity> activityRef;
	private InterstitialAd interstitialAd;
	
	protected CsInterstitialAd(Activity activity, AdRation adRation,
			AdEventListener listener) {
		super(adRation, listener, "CsInterstitial'");
		activityRef = new WeakReference<Activity>(activity);
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setPlacementID(adPlaceId);
		interstitialAd.setPublisherId(adKey);
		interstitialAd.setAdListener(adListener);
		interstitialAd.donotReloadAfterClose();
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// The listener is cleared before the SDK object is destroyed, so no callback reaches this
		// ad during teardown.
		interstitialAd.setAdListener(null);
		interstitialAd.destroy();
	}

	@Override
	protected void loadAd() {
		final AdRequest adRequest = new AdRequest();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void show() {
		Activity activity = activityRef.get();
		// When Utils.isActivityInvalid rejects the activity, show returns without displaying and
		// without notifying any failure.
		if (Utils.isActivityInvalid(activity)) {
			AdLogger.logd("CsInterstitial'", " show, activity is finished");
			return;
		}
		try {
			interstitialAd.showFloatView(activity);
		} catch (PBException e) {
			AdLogger.loge("CsInterstitial'", " show " + e.getErrorCode());
			notifyAdRequestFailed(e.getErrorCode());
		}
	}
	
}
