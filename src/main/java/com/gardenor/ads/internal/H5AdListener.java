/*
 * Forwards the secondary H5 ad's show and dismiss events to the AdWebView's handler as message
 * 10013 with 1 or 0. Load, failure and click events are ignored.
 */
package com.gardenor.ads.internal;

import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;

class H5AdListener implements AdListener {

	final AdWebView adView;

	H5AdListener(AdWebView adView) {
		this.adView = adView;
	}

	public void onReceiveAd() {
	}

	public void onFailedToReceiveAd(PBException e) {
	}

	public void onPresentScreen() {
		adView.handler.obtainMessage(10013, Integer.valueOf(1)).sendToTarget();
	}

	public void onDismissScreen() {
		adView.handler.obtainMessage(10013, Integer.valueOf(0)).sendToTarget();
	}

	public void onAdClick() {
	}
}
