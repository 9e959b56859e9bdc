package com.hj.ad;

import android.content.DialogInterface;

class InsetAdDismissListener implements DialogInterface.OnDismissListener {
    final InsetAd owner;

    InsetAdDismissListener(InsetAd owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Any dismissal, including back once cancelable, closes with type 1.
        owner.closeAd(1);
    }
}
