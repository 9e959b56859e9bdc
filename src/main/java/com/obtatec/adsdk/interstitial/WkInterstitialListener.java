/*
 * Maps the WK SDK's display callbacks onto the owning WkInterstitialAd: errors become request
 * failures with their code, onReport becomes closed, onStatus becomes clicked, and onDisplayAd
 * becomes shown. The report code and status values are not inspected.
 */
package com.obtatec.adsdk.interstitial;

import com.a.a.callback.AdDisplayCallback;

class WkInterstitialListener implements AdDisplayCallback {
	final WkInterstitialAd owner;
	
	WkInterstitialListener(WkInterstitialAd wkInterstitialAd) {
		owner = wkInterstitialAd;
	}

	@Override
	public void onError(String message, int errorCode) {
		owner.notifyAdRequestFailed(errorCode);
	}

	@Override
	public void onReport(int code) {
		owner.notifyAdClosed();
	}

	@Override
	public void onStatus(int status) {
		owner.notifyAdClicked();
	}

	@Override
	public void onDisplayAd() {
		owner.notifyAdShow();
	}
	
}
