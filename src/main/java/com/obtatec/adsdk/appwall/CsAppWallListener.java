/*
 * Translates MoreGameAd callbacks one to one into the adapter's notify calls for click, close,
 * show, receipt and failure.
 */
package com.obtatec.adsdk.appwall;

import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;
import com.obtatec.adsdk.utils.AdLogger;

class CsAppWallListener implements AdListener {
    final CsAppWallAdapter adapter;
    CsAppWallListener(CsAppWallAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onAdClick() {
        adapter.notifyAdClicked();
    }

    @Override
    public void onDismissScreen() {
        adapter.notifyAdClosed();
     }

    @Override
    public void onFailedToReceiveAd(PBException exception) {
        // The error message is logged here but not forwarded. Only the code goes on to the
        // adapter.
        AdLogger.loge("CsAppWall", "onFailedToReceiveAd" + exception.getErrorMsg());
        adapter.notifyAdRequestFailed(exception.getErrorCode());
    }

    @Override
    public void onPresentScreen() {
        adapter.notifyAdShow();
    }

    @Override
    public void onReceiveAd() {
        adapter.notifyAdReceived();
    }

}
