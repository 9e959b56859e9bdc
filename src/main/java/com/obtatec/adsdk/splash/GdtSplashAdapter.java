/*
 * Creates a SplashAD in the constructor from the inherited adKey and adPlaceId, with a forwarder
 * that sends the SDK's callbacks to this adapter's handle methods.
 */
package com.obtatec.adsdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class GdtSplashAdapter extends SplashPlatformAdapter {

    private SplashAD splashAd;
    /**
     * Initialised after super() returns but before the constructor body, so it is ready when the
     * SplashAD is built.
     */
    private SplashADListener splashListener = new GdtSplashEventForwarder(this);

    protected GdtSplashAdapter(Activity context, ViewGroup splashContainer, AdRation adRation, AdEventListener eventListener) {
        super(adRation, eventListener, "GdtSplash");
        splashAd = new SplashAD(context, splashContainer, adKey, adPlaceId, splashListener);
    }

    @Override
    public void destroy() {
    	super.destroy();
    	splashAd = null;
    }
}
