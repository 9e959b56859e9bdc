/*
 * Base for splash adapters: createAdapter picks a subclass from the ration's platform, and each
 * subclass's callback forwarder calls the package-private handle methods, which turn SDK events
 * into the AdBase notifications for show, request failure, close and click.
 */
package com.obtatec.adsdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.obtatec.ad.splash.GioneeSplashListener;
import com.obtatec.adsdk.business.AdBase;
import com.obtatec.adsdk.business.AdEventListener;
import com.obtatec.adsdk.config.AdRation;

public abstract class SplashPlatformAdapter extends AdBase {

    protected GioneeSplashListener splashListener;

    protected SplashPlatformAdapter(AdRation adRation, AdEventListener eventListener, String logTag) {
		super(adRation, eventListener, logTag);
	}

	public static SplashPlatformAdapter createAdapter(Activity activity, ViewGroup splahContainer, AdRation adRation, AdEventListener eventListener) {
		switch (adRation.getPlatform()) {
		case WK:
			return new WkSplashAdapter(activity, splahContainer, adRation, eventListener);
		case GDT:
		    return new GdtSplashAdapter(activity, splahContainer, adRation, eventListener);
		// Every platform other than WK, GDT included, gets the GDT adapter.
		default:
			return new GdtSplashAdapter(activity, splahContainer, adRation, eventListener);
		}
	}
	
	void handlePresent() {
		notifyAdShow();
	}

	/**
	 * The platform's error code is passed through unchanged.
	 */
	void handleNoAd(int error) {
		notifyAdRequestFailed(error);
	}

	void handleDismiss() {
		notifyAdClosed();
	}

	void handleClick() {
		notifyAdClicked();
	}

	@Override
	public void destroy() {
		super.destroy();
		splashListener = null;
	}
}
