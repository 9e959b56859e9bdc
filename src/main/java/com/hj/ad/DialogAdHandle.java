package com.hj.ad;

/**
 * Holds the DialogAd that created it. There is one handle per DialogAd.
 */
public class DialogAdHandle {

    final DialogAd owner;

    public DialogAdHandle(DialogAd dialogAd) {
        this.owner = dialogAd;
    }
}
