/*
 * Turns each AdListener callback into its name appended to a shared list, with onFailedToReceiveAd
 * adding the PBException's error code, so tests can compare the whole sequence as one string.
 */
package com.gardenor.ads;

import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;

import java.util.List;

/** Records each callback of a Cs ad as its name, and the error's code. */
class Recorder implements AdListener {
    private final List<String> events;

    Recorder(List<String> events) {
        this.events = events;
    }

    public void onReceiveAd() {
        events.add("onReceiveAd");
    }

    public void onFailedToReceiveAd(PBException e) {
        events.add("onFailedToReceiveAd " + e.getErrorCode());
    }

    public void onPresentScreen() {
        events.add("onPresentScreen");
    }

    public void onDismissScreen() {
        events.add("onDismissScreen");
    }

    public void onAdClick() {
        events.add("onAdClick");
    }
}
