/*
 * Runs one load attempt for a GioneeInterstitialAd after checking its activity, inited and enabled
 * state. A locked screen or a missing network reschedules this same job with delay 10 and leaves
 * loadRequested set. A missing adapter posts a CreateAdapterJob instead. Otherwise it clears
 * isReady and posts a second task that starts the timeout and calls loadAdSafely.
 */
package com.obtatec.ad.interstitial;

import android.app.Activity;

import com.obtatec.adsdk.business.BackgroundTask;
import com.obtatec.adsdk.business.CreateAdapterJob;
import com.obtatec.adsdk.interstitial.BaseInterstitialAd;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.NetworkUtils;
import com.obtatec.adsdk.utils.Utils;

class LoadAdJob extends BackgroundTask {
	final private GioneeInterstitialAd ad;

	LoadAdJob(final GioneeInterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	protected void runTask() {
		AdLogger.loge("Interstitial", "load ad ");
		final Activity activity = ad.activityRef.get();
		if (activity == null) {
			AdLogger.loge("Interstitial", "load ad  , activity is null");
		} else if (!ad.inited) {
			AdLogger.loge("Interstitial", "load ad  , mInited == false");
		} else if (!ad.adPlaceEnabled) {
			AdLogger.loge("Interstitial", "load ad  , mEnabeldAd == false");
		} else if (Utils.isKeyguardLocked(activity)) {
			AdLogger.logd("Interstitial", "load ad  , screen locked");
			// Rescheduling this instance retries until the screen unlocks, and no failure is
			// reported in the meantime.
			ad.scheduleTask(this, 10);
		} else if (!NetworkUtils.isNetworkAvailable(activity)) {
			AdLogger.logd("Interstitial", "load ad  , network disconnected");
			ad.scheduleTask(this, 10);
		} else {
			final BaseInterstitialAd adapter = ad.adapter;
			if (adapter == null) {
				AdLogger.loge("Interstitial", "load ad  , currentAdapter is null");
				ad.postTask(new CreateAdapterJob(ad));
			} else if (activity.isFinishing()) {
				AdLogger.logd("Interstitial", "load ad  , activity is finished");
			} else {
				ad.isReady.set(false);
				AdLogger.loge("Interstitial", "LoadAdJob mIsReady.set(false)");
				ad.postTask(new BackgroundTask() {
					@Override
					protected void runTask() {
						// inited is checked again because destroy can run between posting this
						// task and running it.
						if (!ad.inited) {
							AdLogger.logd("Interstitial", "LoadAdJob maybe destroyed");
						} else {
							// The timeout starts before the load, so a load that reports back at
							// once still cancels it.
							ad.startLoadTimeout();
							adapter.loadAdSafely();
							AdLogger.logd("Interstitial", "LoadAd " + adapter.getPlatformName());
						}
					}
				});
			}
		}
	}

}
