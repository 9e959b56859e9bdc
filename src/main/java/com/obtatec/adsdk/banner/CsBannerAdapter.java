/*
 * Wraps an AdView banner. The constructor creates it for the place id and sets the publisher key,
 * the listener and a request interval. loadAd() starts a request with a fresh AdRequest, and
 * callbacks go through CsBannerListener to the AdBase notify methods.
 */
package com.obtatec.adsdk.banner;

import android.app.Activity;
import android.view.View;

import com.gardenor.ads.AdRequest;
import com.gardenor.ads.AdView;
import com.gardenor.listener.AdListener;
import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;

public class CsBannerAdapter extends BannerAdapter {
    /**
     * Initialised with the fields, before the constructor body, so the listener is ready when
     * setAdListener is called.
     */
    private AdListener adListener = new CsBannerListener(this);
    private AdView adView = null;
    protected CsBannerAdapter(Activity activity, AdRation ration,AdEventListener listener ) {
        super(ration, listener,"CsBanner");
        adView = new AdView(activity, adPlaceId);
        adView.setPublisherId(adKey);
        adView.setAdListener(adListener);
        adView.setRequestInterval(15);
    }

    @Override
    public View getView() {
        return adView;
    }


    @Override
    public void destroy() {
        super.destroy();
        adView.destroy();
    }

    @Override
    public void loadAd() {
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
    }


    @Override
    public void setCloseable(boolean closeable) {
        // Only true adds a close button. False does nothing, so once a button has been added it
        // stays.
        if(adView != null && closeable) {
            adView.addCloseButton();
        }
    }
}
