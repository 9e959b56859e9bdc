/*
 * Routes adapter events back into the owning AdPlace: each event calls the place's hook and
 * reports statistics. Display and failure events also update the ration record. A failed request
 * also marks the platform as failed and schedules a ration change on the background scheduler.
 */
package com.obtatec.adsdk.business;

import com.obtatec.adsdk.utils.AdLogger;

class AdPlaceListener implements AdEventListener {
    final AdPlace adPlace;

    AdPlaceListener(AdPlace adPlace) {
        this.adPlace = adPlace;
    }

    public void changeRation() {
        adPlace.scheduleChangeRation();
    }

    @Override
    public void onClickInternal(AdPlatformDefine platform) {
        adPlace.statistics.reportClick(adPlace.adPlaceId, adPlace.adType, platform);
    }

    @Override
    public void onClosedAdInternal(AdPlatformDefine platform) {
        adPlace.onAdClosed();
    }

    @Override
    public void onDisplayAdInternal(AdPlatformDefine platform) {
        // recordShow is called for displays and for failures alike.
        adPlace.rationSelector.recordShow(platform);
        adPlace.onAdDisplayed();
        adPlace.statistics.reportShow(adPlace.adPlaceId, adPlace.adType, platform);
    }

    @Override
    public void onFailedReceiveAdInternal(int errorCode, AdPlatformDefine platform) {
        // Scheduled before the bookkeeping below. The job itself runs later on the scheduler
        // thread.
        changeRation();

        AdLogger.loge(adPlace.mTag, "onFailedReceiveAdInternal " + errorCode);
        adPlace.failedPlatforms.add(platform);
        adPlace.rationSelector.recordShow(platform);
        adPlace.onAdFailed(errorCode);
        adPlace.statistics.reportRequest(adPlace.adPlaceId, adPlace.adType, false, platform, errorCode);
    }

    @Override
    public void onReceiveAdInternal(AdPlatformDefine platform) {
        // onAdReceived removes currentRation's platform from failedPlatforms, not the platform
        // passed in here.
        adPlace.onAdReceived();
        adPlace.statistics.reportRequest(adPlace.adPlaceId, adPlace.adType, true, platform, 0);
    }
}
