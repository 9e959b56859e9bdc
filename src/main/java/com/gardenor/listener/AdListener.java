package com.gardenor.listener;

import com.gardenor.exception.PBException;

/**
 * The app's listener for one ad.
 */
public interface AdListener {
    void onReceiveAd();

    void onFailedToReceiveAd(PBException e);

    void onPresentScreen();

    void onDismissScreen();

    void onAdClick();
}
