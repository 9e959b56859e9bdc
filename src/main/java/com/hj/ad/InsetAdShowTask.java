package com.hj.ad;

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
            owner.dialog.show();
            // The content view is set after show.
            owner.dialog.setContentView(owner);
            owner.shown = true;
        }
    }
}
