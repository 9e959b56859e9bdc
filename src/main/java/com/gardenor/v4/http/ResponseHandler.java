package com.gardenor.v4.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * The async response handler, whose byte failure callback is onFailure2.
 */
public class ResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure2(statusCode, headers, responseBody, error);
    }

    public void onFailure2(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }
}
