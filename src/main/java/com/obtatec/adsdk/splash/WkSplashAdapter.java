/*
 * Creates a SkipAd view for the inherited adPlaceId, adds it to the splash container and shows it
 * through AdManager, whose status callbacks a forwarder sends to this adapter's handle methods.
 */
package com.obtatec.adsdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.hj.ad.AdManager;
import com.hj.ad.SkipAd;
import com.a.a.callback.StatusCallback;

public class WkSplashAdapter extends SplashPlatformAdapter {
	private SkipAd splashView;
	private StatusCallback statusCallback = new WkSplashEventForwarder(this);

    protected WkSplashAdapter(Activity context, ViewGroup splashContainer, AdRation adRation, AdEventListener eventListener) {
        super(adRation, eventListener, "'WkSplash");
        splashView = AdManager.createSkipAd(context, null, adPlaceId);
        // Automatic closing is off, and the minimum duration is 5000 ms, five seconds.
        splashView.setAutoClose(false);
        splashView.setMinDuration(5000L);
        splashContainer.addView(splashView);
        AdManager.showSkipAd(context, splashView, statusCallback);
    }
}
