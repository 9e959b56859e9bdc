/*
 * Fetches the more-games list over HTTP on a worker thread and passes the body or a fallback error
 * JSON to the owner's handler as message 10003 for the page callback. The URL is the request's
 * base URL and GET parameters, then the stripped query, then the extra ad parameters.
 */
package com.gardenor.ads.internal;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.gardenor.ads.AdRequest;
import com.gardenor.util.PBLog;
import com.gardenor.v4.http.AdHttpClient;

class MoreGameTask implements Runnable {
	
	final AbstractAdView owner;
	final AdRequest request;
	final String query;
	final String extraParams;
	final String callbackName;
	
	MoreGameTask(AbstractAdView context,AdRequest request, String query, String extraParams, String callback) {
		owner = context;
		this.request = request;
		this.query = query;
		this.extraParams = extraParams;
		this.callbackName = callback;
	}

	@Override
	public void run() {
		String url1 = request.getUrl() + request.getGetMethodUrl(owner.context);
		String realUrl = url1;
		if (!TextUtils.isEmpty(query)) {
			realUrl = url1 + "&" + query;
		}
		if (!TextUtils.isEmpty(extraParams))
        {
            realUrl += "&" + extraParams;
        }
		
		String responseStr = null;
		try
        {
		    AdHttpClient httpClient = AdHttpClient.getInstance(owner.context);
            responseStr = httpClient.request(String.class, realUrl, "GET", null);
        }
        catch (Exception ex)
        {
            PBLog.d(AbstractAdView.TAG, "moregame getmore failed:" + (TextUtils.isEmpty(ex.getMessage()) ? "" : ex.getMessage()));
            // On any failure the page still gets a JSON answer with result false and error 2001.
            responseStr = "{\"result\":false,\"err\":2001,\"ver\":1}";
        }
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("result", responseStr);
		data.putString("callback", callbackName);
		msg.setData(data);
		// Posting to the owner's handler moves delivery onto the view's thread, where jsBridge is
		// used.
		msg.what = 10003;
		owner.handler.sendMessage(msg);
	}

}
