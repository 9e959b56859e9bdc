/*
 * Callbacks the banner view passes on from its adapter: receive, failure code, display, close.
 */
package com.obtatec.ad.banner;

public interface GioneeBannerListener {
    void onReceiveAd();

    void onFailedReceiveAd(int errorCode);

    void onDisplayAd();

    void onClosedAd();
}
