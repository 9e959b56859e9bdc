/*
 * Builds the place's next adapter on whichever thread runs it, but only once the place is inited
 * and enabled. A disabled place is logged, and an uninited one is skipped silently. Creation
 * errors are caught by createNewAdapterSafely.
 */
package com.obtatec.adsdk.business;

import com.obtatec.adsdk.utils.AdLogger;

public class CreateAdapterJob extends BackgroundTask {
    final AdPlace adPlace;

    public CreateAdapterJob(AdPlace adPlace) {
        this.adPlace = adPlace;
    }

    @Override
    protected void runTask() {
        if (adPlace.inited == true) {
            if (!adPlace.adPlaceEnabled) {
                AdLogger.loge(adPlace.mTag, "createNewAdapter  ad place id " + adPlace.adPlaceId + " is disabled");
            } else {
                adPlace.createNewAdapterSafely();
            }
        }
    }
}
