package com.hj.ad;

class RefreshTask implements Runnable {
    final BannerAd owner;

    RefreshTask(BannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The refresh is dropped if the banner was detached while it waited.
        if (owner.isAttached()){
            owner.requestAdDirectly(owner.callback);
        }
    }
}
