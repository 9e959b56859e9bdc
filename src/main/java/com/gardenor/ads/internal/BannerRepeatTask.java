package com.gardenor.ads.internal;

import com.gardenor.util.PBLog;

final class BannerRepeatTask implements Runnable {

	final BannerAdLogic owner;

	BannerRepeatTask(BannerAdLogic owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// reload the ad, or check again later while refresh is off or the banner is hidden
		if(owner.adRequest != null){
			if(owner.repeatEnabled && !owner.hidden){
				owner.loadAd(owner.adRequest);
				PBLog.d(BannerAdLogic.TAG, "Banner:begin repeat load ad");
			}else{
				// Re-posting after removeCallbacks keeps a single pending check. With no saved
				// adRequest, the task stops rescheduling itself.
				owner.handler.removeCallbacks(this);
				owner.handler.postDelayed(this, owner.refreshIntervalSeconds * 1000);
				PBLog.d(BannerAdLogic.TAG, "Banner: didn't need repeat load ad for been hidden");
			}
		}
	}

}
