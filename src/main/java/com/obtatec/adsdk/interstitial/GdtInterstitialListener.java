/*
 * Forwards the GDT SDK's interstitial callbacks to the owning GdtInterstitialAd: click, close,
 * exposure as shown, receive as request ok, and no-ad as request failed with its code. Opened and
 * left-application events are ignored, so the shown notification comes only from exposure.
 */
package com.obtatec.adsdk.interstitial;

import com.qq.e.ads.interstitial.InterstitialADListener;

class GdtInterstitialListener implements InterstitialADListener {
	final GdtInterstitialAd owner;
	
	GdtInterstitialListener(GdtInterstitialAd gdtInterstitialAd) {
		owner = gdtInterstitialAd;
	}
	
	@Override
	public void onADClicked() {
		owner.notifyAdClicked();
	}

	@Override
	public void onADClosed() {
		owner.notifyAdClosed();
	}

	@Override
	public void onADExposure() {
		owner.notifyAdShow();
	}

	@Override
	public void onADLeftApplication() {}

	@Override
	public void onADOpened() {}

	@Override
	public void onADReceive() {
		owner.notifyAdRequestOk();
	}

	@Override
	public void onNoAD(int errorCode) {
		owner.notifyAdRequestFailed(errorCode);
	}
}
