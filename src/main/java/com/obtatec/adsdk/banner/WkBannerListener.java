package com.obtatec.adsdk.banner;

/**
 * Forwards callbacks to the adapter. Only c passes its code on; the codes given to h and i are
 * dropped.
 */
class WkBannerListener implements com.a.a.d.b {
    final WkBannerAdapter adapter;

    WkBannerListener(WkBannerAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void c(String message, int errorCode) {
        adapter.notifyAdRequestFailed(errorCode);
    }

    @Override
    public void h(int reportCode) {
        adapter.notifyAdClosed();
    }

    @Override
    public void i(int statusCode) {
        adapter.notifyAdClicked();
    }

    @Override
    public void U() {
        adapter.notifyAdShow();
    }

}
