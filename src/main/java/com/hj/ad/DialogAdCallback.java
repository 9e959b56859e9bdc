package com.hj.ad;

import com.a.a.callback.AdCallback;

/**
 * Relays events to the AdDisplayCallback held in data. While data is null, events are dropped.
 */
class DialogAdCallback implements AdCallback {

    final DialogAd owner;

    DialogAdCallback(DialogAd owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String message, int errNo) {
        if (null != owner.data) {
            owner.data.onError(message, errNo);
        }
    }

    @Override
    public void onReport(int reportState) {
        if (null != owner.data) {
            owner.data.onReport(reportState);
        }
    }

    @Override
    public void onStatus(int status) {
        if (null != owner.data) {
            owner.data.onStatus(status);
        }
    }

    @Override
    public void onDisplayAd() {
        if (null != owner.data) {
            owner.data.onDisplayAd();
        }
    }
}
