/*
 * Runs when a type-5 ad page has not loaded in time: it marks the view timed out, then notifies
 * its handler.
 */
package com.gardenor.ads.internal;

import com.gardenor.util.PBLog;

class LoadTimeoutRunnable implements Runnable {

	final AdWebView adView;

	LoadTimeoutRunnable(AdWebView adView) {
		this.adView = adView;
	}

	public void run() {
		PBLog.d("View", "load ad res timeout.");
		this.adView.timedOut = true;
		this.adView.notifyTimeout();
	}
}
