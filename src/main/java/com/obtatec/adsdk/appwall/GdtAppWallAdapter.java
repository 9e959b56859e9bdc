/*
 * Wraps an APPWall that has no separate load step and no registered callbacks. The constructor
 * builds it and reports a successful request at once. show() opens the wall and immediately
 * reports a display itself.
 */
package com.obtatec.adsdk.appwall;

import android.app.Activity;

import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.qq.e.ads.appwall.APPWall;

public class GdtAppWallAdapter extends AppWallAdapter {
    private APPWall appWall;
    protected GdtAppWallAdapter(Activity activity, AdRation ration, AdEventListener listener ) {
        super(activity, ration, listener,"'GdtAppWall");
        
        appWall = new APPWall(activity, adKey , adPlaceId);
        notifyAdRequestOk();
    }
    
    @Override
    public void destroy(){
        super.destroy();
        appWall = null;
    }
    @Override
    protected void show(){
        appWall.doShowAppWall();
        notifyAdShow();
    }
}
