/*
 * Forwards AdView callbacks one to one to the adapter. A failure passes on only the PBException's
 * error code, and nothing is logged here.
 */
package com.obtatec.adsdk.banner;

import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;

class CsBannerListener implements AdListener {
    final CsBannerAdapter adapter;
    CsBannerListener(CsBannerAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onAdClick() {
        adapter.notifyAdClicked();        
    }

    @Override
    public void onDismissScreen() {
        adapter.notifyAdClosed();        
    }

    @Override
    public void onFailedToReceiveAd(PBException errorMsg) {
        adapter.notifyAdRequestFailed(errorMsg.getErrorCode());    
    }

    @Override
    public void onPresentScreen() {
        adapter.notifyAdShow();
    }

    @Override
    public void onReceiveAd() {
        adapter.notifyAdReceived();
    }
}
