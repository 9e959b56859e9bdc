package com.hj.ad;

class SkipAdTask implements Runnable {
    final SkipAd owner;

    SkipAdTask(SkipAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Type 0 marks an automatic close, so closeAd leaves the queued runnable alone.
        owner.closeAd(0);
    }
}
