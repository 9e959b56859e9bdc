/*
 * Picks which ration an ad place should show next by asking its ration selector, and switches
 * platform when the pick differs from the current one. It reads and writes the place's fields
 * directly. A platform change is handed to a CreateAdapterJob posted on the place.
 */
package com.obtatec.adsdk.business;

import android.app.Activity;

import com.obtatec.adsdk.utils.AdLogger;

public class AdRotationJob extends BackgroundTask {

    final AdPlace adController;

    public AdRotationJob(final AdPlace adPlace) {
        adController = adPlace;
    }

    private void rotateAd() {
        if (!adController.inited) {
            return;
        }

        if (!adController.adPlaceEnabled) {
            AdLogger.logd(adController.mTag, "RotateAdByWeightJob , ad disabled ");
            return;
        }

        final Activity activity = adController.activityRef.get();
        if (null == activity) {
            AdLogger.logd(adController.mTag, "RotateAdByWeightJob , activity is null ");
            return;
        }

        if (activity.isFinishing()) {
            AdLogger.logd(adController.mTag, "RotateAdByWeightJob , activity is finished ");
            return;
        }

        // Error code 902 marks that the selector returned no ration.
        adController.nextRation = adController.rationSelector.getRation();
        if (null == adController.nextRation) {
            adController.errorCode = 902;
            AdLogger.logd(adController.mTag, "RotateAdByWeightJob, get next ration is null, maybe no ration");
            return;
        }

        // Only a change of platform triggers a new adapter; a new ration on the same platform is
        // not stored, and the current one stays.
        if (null != adController.currentRation) {
            if (adController.nextRation.getPlatform() != adController.currentRation.getPlatform()) {
                adController.currentRation = adController.nextRation;
                AdLogger.logd(adController.mTag, "RotateAdByWeightJob,  change platform " + adController.nextRation.getPlatName());
                adController.postTask(new CreateAdapterJob(adController));
                return;
            }
        } else {
            AdLogger.logd(adController.mTag, "RotateAdByWeightJob, mActiveRation is null");
            // With no current ration it draws again from the selector rather than using
            // nextRation, and keeps that result without posting an adapter job.
            adController.currentRation = adController.rationSelector.getRation();

            if (null == adController.currentRation) {
                adController.errorCode = 902;
                AdLogger.logd(adController.mTag, "RotateAdByWeightJob, get active ration is null, maybe no ration");
                return;
            }
        }

        AdLogger.logd(adController.mTag, "RotateAdByWeightJob, no need change platform");
    }

    @Override
    protected void runTask() {
        rotateAd();
    }
}
