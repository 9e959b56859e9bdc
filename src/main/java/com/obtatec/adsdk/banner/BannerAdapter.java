/*
 * Base for banner ads. create() maps the ration's platform to one of three adapters, and the
 * Safely methods guard loadAd() and setCloseable() against use after destroy. The host places
 * getView() in its layout and then loads. Results reach the AdEventListener through AdBase notify
 * calls made by each platform's listener.
 */
package com.obtatec.adsdk.banner;

import android.app.Activity;
import android.view.View;

import com.obtatec.adsdk.business.AdBase;
import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.exception.NotSupportPlatformException;
import com.obtatec.adsdk.utils.AdLogger;

public abstract class BannerAdapter extends AdBase  {
    protected BannerAdapter(AdRation ration, AdEventListener listener,String tag) {
        super(ration, listener,tag);
    }


    /**
     * GDT, CS and WK each get their own adapter. Any other platform throws, so a returned adapter
     * is never null.
     */
    public static BannerAdapter create(Activity activity, AdRation ration, AdEventListener listener)
            throws NotSupportPlatformException {
        BannerAdapter adapter = null;
        switch (ration.getPlatform()) {
            case GDT:
                adapter = new GdtBannerAdapter(activity, ration, listener);
                break;
            case CS:
                adapter = new CsBannerAdapter(activity, ration, listener);
                break;
            case WK:
                adapter = new WkBannerAdapter(activity, ration, listener);
                break;
            default:
                throw new NotSupportPlatformException("not support this platform " + ration.getPlatform());
        }
        return adapter;
    }

    public abstract void loadAd();
    
    /**
     * loadAd() is public and has no such check, so callers that may run after destroy() should go
     * through this method instead.
     */
    public void loadAdSafely(){
        if(destroyed) {
            AdLogger.logd(mTag,"loadAdSafety , already destroyed");
        } else {
            loadAd();
        }
    }

    protected abstract void setCloseable(boolean closeable);
    
    /**
     * setCloseable is protected, so this guarded method is the way in for code outside this
     * package and its subclasses.
     */
    public void setCloseableSafely(boolean closeable){
        if(destroyed) {
            AdLogger.logd(mTag,"setCloseableSafety , already destroyed");
        } else {
            setCloseable(closeable);
        }
    }

    /**
     * WK returns a container that exists before any banner is loaded, so the host can attach the
     * view before calling loadAd.
     */
    public abstract View getView();
}
