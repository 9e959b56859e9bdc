/*
 * Touch handler that lets a tap close an ad view: it remembers the last down or move position and,
 * on release, tests it against the view's close area.
 */
package com.ad.view;

import android.view.MotionEvent;
import android.view.View;

class CloseTouchListener implements View.OnTouchListener {
    private float downX;
    private float downY;
    final BaseAdView adView;
    CloseTouchListener(BaseAdView adView) {
        this.adView = adView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                return false;
            case MotionEvent.ACTION_UP:
                // A release in the close area is always consumed, but closeAd(1) runs only once
                // the ad is displayed; otherwise control falls through to false.
                if (adView.closeEnabled && adView.isInCloseArea(downX, downY)) {
                    if (adView.displayed) adView.closeAd(1);
                    return true;
                }
            default:
                return false;
        }
    }
}
