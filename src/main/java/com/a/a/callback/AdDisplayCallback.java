/*
 * Declares the same four listener methods as AdCallback: report code, status, coded error and
 * display.
 */
package com.a.a.callback;

public interface AdDisplayCallback {

    void onReport(int code);

    void onStatus(int status);

    void onError(String e, int code);

    void onDisplayAd();
}
