package com.gardenor.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the banner's refresh while the screen is off or locked, and resumes it once the screen is
 * on and unlocked.
 */
class ScreenReceiver extends BroadcastReceiver {
    final AdView adView;

    ScreenReceiver(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (adView.adViewCore == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            adView.adViewCore.setHidden(true);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)
                || (Intent.ACTION_SCREEN_ON.equals(action) && !adView.isKeyguardLocked())) {
            adView.adViewCore.setHidden(false);
        }
    }
}
