package com.gardenor.ads;

import com.gardenor.listener.AdListener;

/**
 * What every ad of the SDK offers the app.
 */
public interface AdBase {
    void setAdListener(AdListener listener);

    void setPublisherId(String publisherId);

    void loadAd(AdRequest adRequest);

    boolean isReady();

    void destroy();
}
