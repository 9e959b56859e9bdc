/*
 * Adapts the CS SDK's AdListener to the owning CsInterstitialAd, mapping each callback to one
 * AdBase notification: click to clicked, dismiss to closed, receive failure to request failed with
 * the error code, present to shown, and receive to request ok.
 */
package com.obtatec.adsdk.interstitial;

import com.gardenor.exception.PBException;
import com.gardenor.listener.AdListener;

class CsInterstitialListener implements AdListener {
	final CsInterstitialAd owner;
	
	CsInterstitialListener(CsInterstitialAd csInterstitialAd) {
		owner = csInterstitialAd;
	}
	
	@Override
	public void onAdClick() {
		owner.notifyAdClicked();
	}

	@Override
	public void onDismissScreen() {
		owner.notifyAdClosed();
	}

	@Override
	public void onFailedToReceiveAd(PBException e) {
		owner.notifyAdRequestFailed(e.getErrorCode());
	}

	@Override
	public void onPresentScreen() {
		owner.notifyAdShow();
	}

	@Override
	public void onReceiveAd() {
		owner.notifyAdRequestOk();
	}
}
