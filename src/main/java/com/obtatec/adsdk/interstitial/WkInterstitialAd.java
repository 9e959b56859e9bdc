/*
 * Interstitial for the WK platform, where the SDK fetches and displays in one step. loadAd
 * requests nothing and reports the ad as received at once, and show asks AdManager for a dialog ad
 * on the activity if it passes the validity check, with WkInterstitialListener forwarding the
 * outcome.
 */
package com.obtatec.adsdk.interstitial;

import android.app.Activity;

import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.Utils;
import com.hj.ad.AdManager;
import com.a.a.callback.AdDisplayCallback;

import java.lang.ref.WeakReference;

public class WkInterstitialAd extends BaseInterstitialAd {
	private AdDisplayCallback adDisplayCallback = new WkInterstitialListener(this);
	private WeakReference<Activity> activityRef;
	
	protected WkInterstitialAd(Activity activity, AdRation adRation,
			AdEventListener listener) {
		super(adRation, listener, "WkInterstitial");
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	protected void loadAd() {
		// No request happens here; a load error can only surface later through onError once show
		// runs.
		notifyAdReceived();
	}

	@Override
	protected void show() {
		Activity activity = activityRef.get();
		if (Utils.isActivityInvalid(activity)) {
			AdLogger.logd("WkInterstitial", AdLogger.formatMethodTag("show") + "activity is finished");
			return;
		}
		// Only adPlaceId is passed; adKey is not used by this class.
		AdManager.loadDialogAd(activity, adPlaceId, adDisplayCallback);
	}

}
