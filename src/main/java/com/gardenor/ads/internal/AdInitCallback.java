/*
 * Rereads and rebroadcasts the owning view's ad settings once the settings store reports it is
 * ready.
 */
package com.gardenor.ads.internal;

import com.gardenor.v4.settings.InitListener;

class AdInitCallback implements InitListener {
	final AbstractAdView owner;
	
	AdInitCallback(AbstractAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onReady() {
		owner.loadSettings();
	}

}
