package com.hj.ad;

import com.a.a.callback.AdCallback;

/**
 * Forwards to the host's StatusCallback when one is set. Otherwise events are dropped.
 */
class SkipAdCallback implements AdCallback {
    final SkipAdHost owner;

    SkipAdCallback(SkipAdHost owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String message, int errNo) {
        if (null != owner.data) {
            owner.data.onFail(message, errNo);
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
            owner.data.onStart();
        }
    }
}
