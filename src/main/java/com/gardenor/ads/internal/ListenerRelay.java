/*
 * Passes ad callbacks on as Messages to the owner's handler, 10001 with the response and 10002
 * with the exception in obj, so they are handled on that handler's thread.
 */
package com.gardenor.ads.internal;

import android.os.Message;

import com.gardenor.exception.PBException;
import com.gardenor.listener.AdEventListener;
import com.gardenor.response.AdResponse;

class ListenerRelay implements AdEventListener {

	final AbstractAdView owner;

	ListenerRelay(AbstractAdView owner) {
		this.owner = owner;
	}
	@Override
	public void onAdError(PBException exception) {
		Message m = new Message();
		m.what = 10002;
		m.obj = exception;
		this.owner.handler.sendMessage(m);
	}

	@Override
	public void onResponse(AdResponse response) {
		Message m = new Message();
		m.what = 10001;
		m.obj = response;
		this.owner.handler.sendMessage(m);
	} 
}
