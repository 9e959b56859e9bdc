/*
 * Wraps the AdWebView passed to its constructor in a final field.
 */
package com.gardenor.ads.internal;

class JsCallback {

	/**
	 * Assigned once in the constructor and never reassigned afterwards.
	 */
	final AdWebView adView;

	JsCallback(AdWebView adView) {
		this.adView = adView;
	}
}
