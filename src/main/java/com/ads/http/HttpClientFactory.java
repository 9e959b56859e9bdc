/*
 * Builds a new client on each call, with 10-second connect and read timeouts.
 */
package com.ads.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 创建请求用的HttpClient：10秒超时，失败后最多重试2次；默认的协议表已含https
 */
class HttpClientFactory {
    static DefaultHttpClient createClient(boolean isHttps) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        DefaultHttpClient client = new DefaultHttpClient(params);
        // Up to 2 retries after an I/O failure; true allows a retry even after the request was
        // fully sent.
        client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, true));
        return client;
    }
}
