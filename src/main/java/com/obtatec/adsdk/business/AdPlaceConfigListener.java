/*
 * Connects AdManager config updates to one AdPlace, which it identifies by id and type. On a
 * per-place config change or a global status change, it overwrites adPlaceEnabled and wakes any
 * thread in waitUntilEnabled. The previous state is only logged, and no adapter is created or
 * destroyed here.
 */
package com.obtatec.adsdk.business;

import com.obtatec.adsdk.utils.AdLogger;

class AdPlaceConfigListener extends com.obtatec.adsdk.listener.AdPlaceListener {
    final AdPlace adPlace;

    AdPlaceConfigListener(AdPlace adPlace) {
        this.adPlace = adPlace;
    }

    @Override
    public String getAdPlaceId() {
        return adPlace.adPlaceId;
    }

    @Override
    public AdTypeDefine getAdType() {
        return adPlace.adType;
    }

    @Override
    public void onAdPlaceConfigChanged(com.obtatec.adsdk.config.AdPlace config) {
        boolean currenr = config.isAdOn();
        boolean lastAdplaceState = adPlace.adPlaceEnabled;

        AdLogger.logd(adPlace.mTag, "onAdPlaceConfigChanged,currenr enabeld = " + currenr + " lastAdplaceState = "
                + lastAdplaceState);
        // The new value is written before signalling, so a woken waiter sees it when it rechecks
        // its loop condition.
        adPlace.adPlaceEnabled = currenr;

        adPlace.signalWaiters();
    }

    @Override
    public void onAdStatusChanged(boolean newState) {
        boolean lastAdplaceState = adPlace.adPlaceEnabled;

        AdLogger.logd(adPlace.mTag, "onAdStatusChanged,currenr enabeld = " + newState + " lastAdplaceState = "
                + lastAdplaceState);
        // Same order as above: write the state first, then wake the waiters.
        adPlace.adPlaceEnabled = newState;

        adPlace.signalWaiters();
    }

}
