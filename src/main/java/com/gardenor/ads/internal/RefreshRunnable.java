/*
 * Refreshes the given AdBannerView when run, for posting to a handler.
 */
package com.gardenor.ads.internal;

class RefreshRunnable implements Runnable {

	final AdBannerView target;

	RefreshRunnable(AdBannerView target) {
		this.target = target;
	}

	public void run() {
		this.target.refresh();
	}
}
