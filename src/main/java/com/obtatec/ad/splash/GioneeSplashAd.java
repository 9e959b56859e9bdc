/*
 * Sets up a splash ad place. Building the platform adapter with the activity, the container view
 * and the current ration is the whole request: there is no load or show step here, and viewAd and
 * onAdReceived do nothing. Failures, display and close go to the listener passed to the
 * constructor. Failures that happen before the listener field is set, such as an uncreated place,
 * go straight to that parameter.
 */
package com.obtatec.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.obtatec.adsdk.business.AdPlace;
import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.splash.SplashPlatformAdapter;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.Utils;

import java.lang.ref.WeakReference;

public class GioneeSplashAd extends AdPlace {
    private GioneeSplashListener listener;
    /**
     * volatile so that reads on other threads, such as in destroy, see the adapter built most
     * recently.
     */
    private volatile SplashPlatformAdapter adapter;
    /**
     * Held weakly so the ad does not keep the container alive; once it is collected,
     * createNewAdapter stops before building an adapter.
     */
    private WeakReference<ViewGroup> viewGroupRef;

    protected GioneeSplashAd(final Activity activity, final ViewGroup viewGroup, final String adPlaceId,
            final GioneeSplashListener listener) {
        super(activity, adPlaceId, AdTypeDefine.SPLASH, "Splash");
        if (!created) {
            // The listener field is not set yet, so the stored error goes directly to the
            // parameter.
            notifyFailedReceiveAd(listener, getErrorCode());
            return;
        }
        viewGroupRef = new WeakReference<ViewGroup>(viewGroup);
        // Assigned before createNewAdapter, which may call onAdFailed(902) and needs the listener
        // to reach the caller.
        this.listener = listener;
        if (adPlaceEnabled) {
            createNewAdapter();
        } else {
            // A disabled place reports 1005 at once but still becomes inited.
            notifyFailedReceiveAd(listener, 1005);
        }
        inited = true;
    }

    private void notifyFailedReceiveAd(final GioneeSplashListener listener, final int errorCode) {
        if (listener != null) {
            listener.onFailedReceiveAd(errorCode);
        }
    }

    public static GioneeSplashAd newInstance(final Activity activity, final ViewGroup viewGroup, final String adPlaceId,
            final GioneeSplashListener listener) {
        GioneeSplashAd ad = new GioneeSplashAd(activity, viewGroup, adPlaceId, listener);
        if (ad.isInited()) {
            ad.registerConfigListener(activity);
        }
        return ad;
    }

    @Override
    protected void createNewAdapter() {
        Activity activity = activityRef.get();
        // An invalid activity or a collected container leaves the old adapter in place and reports
        // nothing.
        if (Utils.isActivityInvalid(activity)) {
            AdLogger.logd("Splash", "createNewAdapter activity is finished");
            return;
        }
        ViewGroup viewGroup = viewGroupRef.get();
        if (viewGroup == null) {
            AdLogger.logd("Splash", "createNewAdapter viewGroup is null, maybe destroyed");
            return;
        }
        // Keeps the ration that ChangeRationJob chose after a failure, and asks for the active one
        // only when there is none; 902 is stored and reported when there is none either.
        Utils.destroyAdapter(adapter);
        if (currentRation == null) {
            currentRation = rationSelector.getRation();
        }
        AdRation ration = currentRation;
        if (ration == null) {
            setErrorCode(902);
            onAdFailed(902);
            AdLogger.logd("Splash", "createNewAdapter getRation is null, maybe no ration");
        } else {
            AdLogger.logd("Splash", "splash show " + ration.getPlatName());
            // The adapter reports back through platformListener; this class keeps it only to
            // replace and destroy it.
            adapter = SplashPlatformAdapter.createAdapter(activity, viewGroup, ration, this.platformListener);
        }
    }

    /**
     * Left empty, as is onAdReceived, so calls to them have no effect for a splash place.
     */
    @Override
    protected void viewAd() {
    }

    @Override
    protected void onAdDisplayed() {
        GioneeSplashListener listener = this.listener;
        if (listener != null) {
            listener.onDisplayAd();
        }
    }

    @Override
    protected void onAdReceived() {
    }

    @Override
    protected void onAdClosed() {
        GioneeSplashListener listener = this.listener;
        if (listener != null) {
            listener.onClosedAd();
        }
    }

    /**
     * Unlike the interstitial, this has no request flag or timeout to clear.
     */
    @Override
    protected void onAdFailed(int errorCode) {
        GioneeSplashListener listener = this.listener;
        if (listener != null) {
            listener.onFailedReceiveAd(errorCode);
        }
    }

    @Override
    public void destroy() {
        try {
            super.destroy();
            // Only the first destroy after construction drops the listener and destroys the
            // adapter; exceptions are logged, not thrown.
            if (inited) {
                inited = false;
                listener = null;
                SplashPlatformAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.destroy();
                }
            }
        } catch (Exception e) {
            AdLogger.loge("Splash", "destroy", e);
        }
    }
}
