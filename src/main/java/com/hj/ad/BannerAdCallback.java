package com.hj.ad;

import com.a.a.callback.AdCallback;

/**
 * Forwards events to the banner's TrackCallback. While none is set, events are dropped.
 */
class BannerAdCallback implements AdCallback {
    final BannerAd owner;

    BannerAdCallback(BannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String message, int errNo) {
        if (null != owner.listener)
            owner.listener.onError(message, errNo);
    }

    @Override
    public void onReport(int reportState) {
        if (null != owner.listener)
            owner.listener.onReport(reportState);
    }

    @Override
    public void onStatus(int status) {
        if (null != owner.listener)
            owner.listener.onStatus(status);
    }

    @Override
    public void onDisplayAd() {
        // Clears the click state for the newly shown ad before onTrack.
        owner.clicked = false;
        if (null != owner.listener) {
            owner.listener.onTrack();
        }
    }
}
