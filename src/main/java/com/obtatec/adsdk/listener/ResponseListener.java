/*
 * Callback contract for an Apache HTTP request, receiving either the response or the exception.
 */
package com.obtatec.adsdk.listener;

import org.apache.http.HttpResponse;

public abstract class ResponseListener {
	public abstract void onResponse(HttpResponse httpResponse);
	
	public abstract void onException(Exception e);
	
}
