/*
 * Wraps a MoreGameAd floating app wall. The constructor configures it and starts loading, show()
 * displays it over the activity, and each SDK callback passes through CsAppWallListener into the
 * AdBase notify methods.
 */
package com.obtatec.adsdk.appwall;

import android.app.Activity;

import com.gardenor.ads.AdRequest;
import com.gardenor.ads.MoreGameAd;
import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;
import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.utils.AdLogger;
import com.obtatec.adsdk.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * Loading starts in the constructor, so results can arrive through adListener before show() is ever
 * called.
 */
public class CsAppWallAdapter extends AppWallAdapter {
    /**
     * Built during field initialisation, before the constructor body, so it exists when
     * setAdListener runs. show() also feeds it thrown PBExceptions, so show failures are reported
     * the same way as load failures.
     */
    private AdListener adListener = new CsAppWallListener(this);
    private MoreGameAd moreGameAd;
    /**
     * Weak, so the adapter does not keep a closed activity alive. show() checks it before every
     * use.
     */
    private WeakReference<Activity> activityRef;
    protected CsAppWallAdapter(Activity activity, AdRation ration, AdEventListener listener ) {
        super(activity, ration, listener,"CsAppWall");
        activityRef = new WeakReference<Activity>(activity);
        moreGameAd = new MoreGameAd(activity);
        moreGameAd.setPublisherId(adKey);
        moreGameAd.setAdListener(adListener);
        AdRequest adRequest = new AdRequest();
        moreGameAd.loadAd(adRequest);
    }
    @Override
    public void destroy() {
        super.destroy();
        // Releases the SDK object and drops the reference after AdBase has done its own cleanup.
        moreGameAd.destroy();
        moreGameAd = null;
    }
    
    @Override
    protected void show() {
        Activity activity = activityRef.get();
        // If the activity is gone or finishing, the show is only logged and no failure reaches the
        // listener.
        if(Utils.isActivityInvalid(activity)) {
            AdLogger.loge("CsAppWall","show, activity is finished");
        }else {
            try {
                moreGameAd.showFloatView(activity, 1.0, adPlaceId);
            } catch (PBException e) {
                // Goes through the listener, which logs the message and reports only the error
                // code as a request failure.
                adListener.onFailedToReceiveAd(e);
            }
        }
    }
}
