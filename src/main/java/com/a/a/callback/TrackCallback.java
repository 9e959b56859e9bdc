/*
 * Listener for a track event, report codes, status changes and errors carrying a status.
 */
package com.a.a.callback;

public interface TrackCallback {

	public void onTrack();

	public void onReport(int code);

	public void onStatus(int status);

	public void onError(String e, int status);
}
