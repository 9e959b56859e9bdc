/*
 * Interstitial backed by the GDT SDK: the constructor creates the SDK interstitial from the
 * ration's key and place id and wires a GdtInterstitialListener to it, while loadAd and show call
 * straight through. destroy clears the listener, releases the SDK object and drops the reference.
 */
package com.obtatec.adsdk.interstitial;

import android.app.Activity;

import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;

public class GdtInterstitialAd extends BaseInterstitialAd {
	private InterstitialADListener adListener = new GdtInterstitialListener(this);
	private InterstitialAD interstitialAd;
	
	protected GdtInterstitialAd(Activity activity, AdRation adRation,
			AdEventListener listener) {
		super(adRation, listener, "GDTInterstitial");
		interstitialAd = new InterstitialAD(activity, adKey, adPlaceId);
		interstitialAd.setADListener(adListener);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		interstitialAd.setADListener(null);
		interstitialAd.destory();
		// Nulled here, so loadAd and show must not run on this instance after destroy.
		interstitialAd = null;
	}

	@Override
	protected void loadAd() {
		interstitialAd.loadAD();
	}

	@Override
	protected void show() {
		interstitialAd.show();
	}

}
