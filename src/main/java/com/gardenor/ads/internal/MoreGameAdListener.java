/*
 * Reports a more-game ad's present and dismiss events to the AdWebView's handler as message 10013
 * with 1 or 0. It also sets the ad's source-from value to 2 while the ad is shown and to 1 after
 * it is dismissed.
 */
package com.gardenor.ads.internal;

import com.gardenor.ads.MoreGameAd;
import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;

class MoreGameAdListener implements AdListener {

	final AdWebView adView;
	final MoreGameAd moreGameAd;

	MoreGameAdListener(AdWebView adView, MoreGameAd moreGameAd) {
		this.adView = adView;
		this.moreGameAd = moreGameAd;
	}

	public void onReceiveAd() {
	}

	public void onFailedToReceiveAd(PBException e) {
	}

	public void onPresentScreen() {
		adView.handler.obtainMessage(10013, Integer.valueOf(1)).sendToTarget();
		this.moreGameAd.setSourceFrom(2);
	}

	public void onDismissScreen() {
		adView.handler.obtainMessage(10013, Integer.valueOf(0)).sendToTarget();
		this.moreGameAd.setSourceFrom(1);
	}

	public void onAdClick() {
	}
}
