/*
 * Handles an interstitial load that has not reported back before its timeout, by logging it and
 * scheduling a ChangeRationJob for the same ad with no delay.
 */
package com.obtatec.ad.interstitial;

import com.obtatec.adsdk.business.BackgroundTask;
import com.obtatec.adsdk.business.ChangeRationJob;
import com.obtatec.adsdk.utils.AdLogger;

class CheckLoadTimeoutJob extends BackgroundTask {
    final GioneeInterstitialAd ad;

    CheckLoadTimeoutJob(final GioneeInterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    protected void runTask() {
        AdLogger.logd("Interstitial", "load time out");
        ad.scheduleTask(new ChangeRationJob(ad), 0);
    }

}
