/*
 * Maps BannerView callbacks to adapter events: click, close, exposure as a show, receipt as a
 * successful request, and no-ad as a failure with its code. The overlay and leave-application
 * callbacks are ignored.
 */
package com.obtatec.adsdk.banner;

import com.qq.e.ads.banner.BannerADListener;

class GdtBannerListener implements BannerADListener {
    final GdtBannerAdapter adapter;

    GdtBannerListener(GdtBannerAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onADClicked() {
        adapter.notifyAdClicked();
        
    }

    @Override
    public void onADCloseOverlay() {
    }

    @Override
    public void onADClosed() {
        adapter.notifyAdClosed();
    }

    @Override
    public void onADExposure() {
        adapter.notifyAdShow();
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADReceiv() {
        // Receipt is reported through notifyAdRequestOk, whereas the CS listeners call
        // notifyAdReceived.
        adapter.notifyAdRequestOk();
    }

    @Override
    public void onNoAD(int errorCode) {
        adapter.notifyAdRequestFailed(errorCode);
        
    }

}
