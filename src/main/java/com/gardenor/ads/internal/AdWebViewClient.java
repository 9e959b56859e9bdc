package com.gardenor.ads.internal;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {

	final AdWebView adView;

	AdWebViewClient(AdWebView adView) {
		this.adView = adView;
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (this.adView.adType != 5) {
			this.adView.reportLoaded();
		}
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled = true;
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		// Spaces are removed before matching. Non-coco URLs keep handled=true, so the WebView does
		// not load them.
		url = url.replaceAll(" ", "");
		if (url.startsWith("coco://")) {
			handled = this.adView.handleScheme(url);
		}

		return handled;
	}
}
