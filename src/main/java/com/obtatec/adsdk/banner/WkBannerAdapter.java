/*
 * Builds a fresh BannerAd inside a fixed LinearLayout on each load, because the host holds only
 * the container. The closeable choice is stored and applied when the next banner is created.
 * WkBannerListener turns the banner's track callbacks into adapter events.
 */
package com.obtatec.adsdk.banner;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.a.a.callback.TrackCallback;
import com.hj.ad.BannerAd;
import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.Utils;

import java.lang.ref.WeakReference;

public class WkBannerAdapter extends BannerAdapter {
    private BannerAd wkBanner;
    /**
     * Volatile, so a value set on another thread is seen by the next loadAd(). It applies only to
     * banners created after it changes.
     */
    private volatile boolean closeable = false;
    private TrackCallback trackCallback = new WkBannerListener(this);
    /**
     * Weak, so a closed activity can be collected. loadAd() checks it before building a banner.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Fixed container returned by getView(), so the host can attach it before any banner exists.
     * loadAd() puts each new banner in it.
     */
    private LinearLayout container;

    protected WkBannerAdapter(Activity activity, AdRation ration, AdEventListener listener) {
        super(ration, listener, "WkBanner");
        activityRef = new WeakReference<Activity>(activity);
        container = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void loadAd() {
        Activity activity = activityRef.get();
        // With a gone or finishing activity, nothing is replaced and no failure is reported, so
        // any earlier banner stays in the container.
        if(Utils.isActivityInvalid(activity)) {
            AdLogger.loge("WkBanner", "load ad , activity is finished");
        }else {
            // a new load replaces the banner shown before, which then reports nothing more
            if (wkBanner != null) {
                wkBanner.setListener(null);
            }
            // Clearing before adding keeps at most one banner in the container at a time.
            container.removeAllViews();
            wkBanner = new BannerAd(activity, adPlaceId);
            wkBanner.setListener(trackCallback);
            // The stored choice is applied here because setCloseable() does not touch an existing
            // banner.
            wkBanner.setCloseButtonVisible(closeable);
            container.addView(wkBanner);
        }
    }

    @Override
    protected void setCloseable(boolean closeable) {
        // Takes effect on the next loadAd(). The banner already shown keeps its current button
        // state.
        this.closeable = closeable;
    }
}
