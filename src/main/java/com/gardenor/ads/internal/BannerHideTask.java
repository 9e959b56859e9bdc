/*
 * Runs after the hide delay and, only once setHideDelay has armed it, hides the banner container
 * and sends message 10006.
 */
package com.gardenor.ads.internal;

import android.view.View;

final class BannerHideTask implements Runnable {

	final BannerAdLogic owner;

	BannerHideTask(BannerAdLogic owner) {
		this.owner = owner;
	}

	@Override
	public	void run() {
		if(owner.bannerHidden){
			if(owner.adContainer != null){
				owner.adContainer.setVisibility(View.GONE);
				owner.handler.sendEmptyMessage(10006);
			}
		}
	}
}
