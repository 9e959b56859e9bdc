/*
 * Receives an interstitial's load result, failure code, display and close events.
 */
package com.obtatec.ad.interstitial;

public interface GioneeInterstitialListener {
	void onReceiveAd();

	void onFailedReceiveAd(final int errorCode);

	void onDisplayAd();

	void onClosedAd();
}
