/*
 * Run on the main thread by removeAd: optionally drops the slot's map entry, then removes the ad
 * view from its parent ViewGroup.
 */
package com.ad.view;

import android.view.ViewGroup;
import android.view.ViewParent;

class RemoveViewRunnable implements Runnable {
    private final boolean removeFromMap;
    final BaseAdView adView;

    RemoveViewRunnable(BaseAdView adView, boolean removeFromMap) {
        this.adView = adView;
        this.removeFromMap = removeFromMap;
    }

    @Override
    public void run() {
        if (removeFromMap)
            BaseAdView.adSlotViews.remove(adView.adSlotId);
        ViewParent vp = adView.getParent();
        if (vp != null && vp instanceof ViewGroup) {
            ((ViewGroup) vp).removeView(adView);
        }
    }
}
