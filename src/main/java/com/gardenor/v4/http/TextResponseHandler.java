/*
 * Turns the byte-array callbacks of an async HTTP response handler into string callbacks, decoding
 * the body with the charset given at construction. Failures end in onFailure(String, Throwable),
 * an empty hook for subclasses to override.
 */
package com.gardenor.v4.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class TextResponseHandler extends AsyncHttpResponseHandler
{

    public TextResponseHandler(String charSet) 
    {
        setCharset(charSet);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) 
    {
        onSuccess(statusCode, responseString);
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) 
    {
        onFailure(responseString, throwable);
    }

    /**
     * Does nothing here; by this point the status code and headers have already been dropped.
     */
    public void onFailure(String responseString, Throwable throwable) 
    {
    	
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) 
    {
        try {
            // A null body is passed on as null rather than decoded.
            String responseString = responseBytes == null ? null : new String(responseBytes, getCharset());
            onSuccess(statusCode, headers, responseString);
        }
        catch (UnsupportedEncodingException e){
            Log.v("TextHttpResponseHandler", "String encoding failed, calling onFailure(int, Header[], String, Throwable)");
            // A charset the platform cannot decode turns a success into a failure with status 0,
            // no body and the encoding exception.
            onFailure(0, headers, (String) null, e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) 
    {
        try {
            String responseString = responseBytes == null ? null : new String(responseBytes, getCharset());
            onFailure(statusCode, headers, responseString, throwable);
        }
        catch (UnsupportedEncodingException e){
            Log.v("TextHttpResponseHandler", "String encoding failed, calling onFailure(int, Header[], String, Throwable)");
            onFailure(0, headers, (String) null, e);
        }
    }
}
