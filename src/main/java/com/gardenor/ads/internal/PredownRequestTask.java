/*
 * Asks the owner's client for the pre-download list using its publisher id and app version. With
 * no client, it clears the shared preDownloadRequested flag and stops.
 */
package com.gardenor.ads.internal;

import com.gardenor.util.PBLog;

class PredownRequestTask implements Runnable {

	final AbstractAdView owner;

	PredownRequestTask(AbstractAdView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if(owner.client == null) {
			AbstractAdView.preDownloadRequested = false;
			PBLog.d(AbstractAdView.TAG, "will not get predown for client is null.");
			return;
		}
		PBLog.d(AbstractAdView.TAG, "begin get predown list.");
		owner.client.requestPreDownloadList(owner.getPublisherId(), owner.getAppVersion());
		
	}

}
