/*
 * Turns each SplashADListener callback into one call on the adapter: present, no ad with its error
 * code, dismiss and click each map to the matching handle method.
 */
package com.obtatec.adsdk.splash;

import com.qq.e.ads.splash.SplashADListener;

class GdtSplashEventForwarder implements SplashADListener {

    final GdtSplashAdapter adapter;

    GdtSplashEventForwarder(GdtSplashAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onADClicked() {
         adapter.handleClick();

    }

    @Override
    public void onADDismissed() {
        adapter.handleDismiss();

    }

    @Override
    public void onADPresent() {
         adapter.handlePresent();
    }

    @Override
    public void onNoAD(int errorCode) {
        adapter.handleNoAd(errorCode);

    }

}
