package com.gardenor.v4.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * A request to one of the SDK's servers: its url, and its parameters as a query string.
 */
public abstract class BaseRequest {
    public abstract HttpEntity getEntity(Context context) throws UnsupportedEncodingException;

    public abstract void getParams(Bundle params);

    public abstract String getUrl();

    /** "?" and the parameters, the app's package ("pkg") first. */
    public String getGetMethodUrl(Context context) {
        Bundle params = new Bundle();
        getParams(params);
        StringBuilder sb = new StringBuilder("?pkg=").append(Uri.encode(context.getPackageName()));
        for (String key : params.keySet()) {
            sb.append('&').append(key).append('=').append(Uri.encode(String.valueOf(params.get(key))));
        }
        return sb.toString();
    }
}
