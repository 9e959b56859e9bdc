package com.hj.ad;

import android.app.AlertDialog;

class InsetAdShowTask implements Runnable {
    final InsetAd owner;

    InsetAdShowTask(InsetAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The task runs later, so the Activity may be finishing by then.
        if (owner.mActivity == null || owner.mActivity.isFinishing()) return;

        //若没有附加上去dialog才显示
        if (owner.dialogMode || !owner.attachOverView()) {
            if (owner.dialog == null) {
                // the overlay doesn't fit: the ad falls back to a dialog, which its close dismisses
                owner.dialogMode = true;
                owner.dialog = new AlertDialog.Builder(owner.mActivity).create();
                owner.dialog.setOnDismissListener(new InsetAdDismissListener(owner));
            }
            owner.dialog.show();
            // The content view is set after show.
            owner.dialog.setContentView(owner);
            owner.shown = true;
        }
    }
}
