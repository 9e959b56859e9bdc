package com.obtatec.adsdk.banner;

/**
 * Forwards callbacks to the adapter. Only onError passes its code on; the codes given to onReport
 * and onStatus are dropped.
 */
class WkBannerListener implements com.a.a.callback.TrackCallback {
    final WkBannerAdapter adapter;

    WkBannerListener(WkBannerAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onError(String message, int errorCode) {
        adapter.notifyAdRequestFailed(errorCode);
    }

    @Override
    public void onReport(int reportCode) {
        adapter.notifyAdClosed();
    }

    @Override
    public void onStatus(int statusCode) {
        adapter.notifyAdClicked();
    }

    @Override
    public void onTrack() {
        adapter.notifyAdShow();
    }

}
