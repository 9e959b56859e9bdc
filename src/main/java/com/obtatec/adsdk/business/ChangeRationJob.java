/*
 * Switches an ad place to another platform after a failure. It checks that the place is inited,
 * enabled and has a live activity, then asks the RationManager for a weighted pick. If the
 * platform changes, it posts CreateAdapterJob to the place's Handler, delaying it by 5 seconds
 * when every platform for the ad type has failed.
 */
package com.obtatec.adsdk.business;

import com.obtatec.adsdk.business.ration.PlatformsByType;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.Utils;

public class ChangeRationJob extends BackgroundTask {
    final AdPlace adPlace;

    public ChangeRationJob(AdPlace adPlace) {
        this.adPlace = adPlace;
    }

    @Override
    protected void runTask() {

        if (!adPlace.inited) {
            AdLogger.logd(adPlace.mTag, "ChangeRationJob mInited == false");
            return;
        }

        if (!adPlace.adPlaceEnabled) {
            AdLogger.logd(adPlace.mTag, "ChangeRationJob adplace " + adPlace.adPlaceId + " disabled");
            return;
        }

        if (Utils.isActivityInvalid(adPlace.activityRef.get())) {
            AdLogger.logd(adPlace.mTag, "ChangeRationJob , activity is finished");
            return;
        }

        AdRation curr = adPlace.currentRation;
        AdRation newRation = adPlace.rationSelector.pickWeightedRation(curr);

        // If the pick has the same platform, no new adapter is built and the current one stays in
        // place.
        if (adPlace.currentRation.getPlatform() != newRation.getPlatform()) {

            adPlace.currentRation = newRation;

            // For example, with two platforms for the type and both in failedPlatforms, the count
            // 2 reaches the length 2, so the new adapter is built after 5000 ms instead of at
            // once.
            if (adPlace.failedPlatforms.size() >= PlatformsByType.getPlatformsForType(adPlace.adType).length) {
                adPlace.postTaskDelayed(new CreateAdapterJob(adPlace), 5000);
            } else {
                adPlace.postTask(new CreateAdapterJob(adPlace));
            }
        } else {
            AdLogger.logd(adPlace.mTag, "ChangeRationJob, next ration is same as current");
        }
    }


}
