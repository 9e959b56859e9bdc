/*
 * Delivers a load error to the ad view's callback and logs it; reportError posts it so the
 * callback runs on the main thread.
 */
package com.ad.view;

import android.util.Log;

class LoadFailRunnable implements Runnable {
    final BaseAdView adView;
    private final String message;
    private final int errorCode;

    LoadFailRunnable(BaseAdView adView, String message, int errorCode) {
        this.adView = adView;
        this.message = message;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (adView.adListener != null) adView.adListener.onError(message, errorCode);
        Log.i("DemoAdManager", getClass().getSimpleName() + " is FailedLoadAd,because of " + message);

    }
}
