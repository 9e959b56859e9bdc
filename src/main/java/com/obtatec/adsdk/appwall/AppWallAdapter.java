/*
 * Base for app-wall ads. create() picks a concrete adapter from the ration's platform.
 * showSafely() is the public entry point and forwards to the subclass's show() only while the
 * inherited destroyed flag is unset. mTag and the notify plumbing come from AdBase.
 */
package com.obtatec.adsdk.appwall;

import android.app.Activity;

import com.obtatec.adsdk.business.AdBase;
import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.exception.NotSupportPlatformException;
import com.obtatec.adsdk.utils.AdLogger;

public abstract class AppWallAdapter extends AdBase {
    protected AppWallAdapter(Activity activity, AdRation ration, AdEventListener listener,String tag) {
        super(ration, listener, tag);
    }
    /**
     * Only GDT and CS are handled. Any other platform, WK included, reaches the default branch and
     * throws NotSupportPlatformException, so the method never returns null.
     */
    public static AppWallAdapter create(Activity activity, AdRation ration, AdEventListener listener)
            throws NotSupportPlatformException {
        AppWallAdapter adapter = null;
        switch (ration.getPlatform()) {
            case GDT:
                adapter = new GdtAppWallAdapter(activity, ration, listener);
                break;
            case CS:
                adapter = new CsAppWallAdapter(activity, ration, listener);
                break;
            default:
                throw new NotSupportPlatformException("not support this platform " + ration.getPlatform());
        }
        return adapter;
    }

    /**
     * After destroy() this only logs a debug line. show() is protected, so outside callers can
     * reach it only through this check.
     */
    public void showSafely(){
        if(destroyed) {
            AdLogger.logd(mTag, "show false, already destroyed");
        } else {
           show();
        }
    };
    
    protected abstract void show();
}
