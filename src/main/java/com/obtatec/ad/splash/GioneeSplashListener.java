/*
 * Receives a splash ad's failure code, display and close events.
 */
package com.obtatec.ad.splash;

public interface GioneeSplashListener {
    void onFailedReceiveAd(final int errorCode);

    void onDisplayAd();

    void onClosedAd();
}
