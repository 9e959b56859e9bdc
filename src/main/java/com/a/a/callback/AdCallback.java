/*
 * Declares listener methods for ad report codes, status changes, coded errors and ad display.
 */
package com.a.a.callback;

public interface AdCallback {

    public void onReport(int code);

    public void onStatus(int status);

    public void onError(String e, int code);

    public void onDisplayAd();
}
