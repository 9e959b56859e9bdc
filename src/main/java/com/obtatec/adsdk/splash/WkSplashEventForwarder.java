/*
 * Maps StatusCallback events onto the adapter: onStart to present, onFail to no ad with its int
 * code, and every onReport and onStatus, whatever their argument, to dismiss and click.
 */
package com.obtatec.adsdk.splash;

import com.a.a.callback.StatusCallback;

class WkSplashEventForwarder implements StatusCallback {
	final WkSplashAdapter adapter;

	WkSplashEventForwarder(WkSplashAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onStart() {
		adapter.handlePresent();
	}

	@Override
	public void onFail(String s, int error) {
		adapter.handleNoAd(error);
	}

	@Override
	public void onReport(int i) {
		adapter.handleDismiss();
	}

	@Override
	public void onStatus(int i) {
		adapter.handleClick();
	}

}
