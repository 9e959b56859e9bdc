/*
 * Callbacks an app wall place fires on display, receipt, failure and close.
 */
package com.obtatec.ad.appwall;

public interface GioneeAppWallListener {

	public void onDisplayAd();

	public void onFailedReceiveAd(int errorCode);

	public void onClosedAd();
	
	public void onReceiveAd();
}
