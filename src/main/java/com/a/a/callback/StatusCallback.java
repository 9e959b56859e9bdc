/*
 * Listener for report codes, status changes, a start signal and failures carrying a message and
 * code.
 */
package com.a.a.callback;

public interface StatusCallback {
    public void onReport(int code);

    public void onStatus(int status);

    void onStart();

    public void onFail(String e, int code);
}
