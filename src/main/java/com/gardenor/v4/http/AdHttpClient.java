/*
 * Runs one blocking HTTP GET or POST and returns the body as UTF-8 text. Each call builds its own
 * client with 10-second connect and read timeouts and a RetryHandler. It adds the User-Agent that
 * AppSettings holds, when one is set, and shuts the client down on every path. A status other than
 * 200, or an IOException, both come out as PBException 2001.
 */
package com.gardenor.v4.http;

import android.content.Context;

import com.gardenor.exception.PBException;
import com.gardenor.util.AppSettings;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * The SDK's HTTP client: each request on a new client with 10 s timeouts, retried by RetryHandler;
 * the body comes back as text. A failed request or a status other than 200 throws 2001.
 */
public class AdHttpClient {
    private static AdHttpClient instance;

    /**
     * The context is not kept or used; the single instance is created lazily on the first call.
     */
    public static synchronized AdHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new AdHttpClient();
        }
        return instance;
    }

    /**
     * @param type   String.class: the body as text
     * @param method "GET", or "POST" with entity
     */
    public <T> T request(Class<T> type, String url, String method, HttpEntity entity) throws PBException {
        // The timeouts live on this call's own params and client, so no state carries over between
        // requests.
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        DefaultHttpClient client = new DefaultHttpClient(params);
        client.setHttpRequestRetryHandler(new RetryHandler(2, 1000));
        HttpRequestBase request;
        if ("POST".equals(method)) {
            HttpPost post = new HttpPost(url);
            post.setEntity(entity);
            request = post;
        } else {
            request = new HttpGet(url);
        }
        // AppSettings stays null until some setUserAgent call has run; until then requests go out
        // without a User-Agent header.
        AppSettings settings = AppSettings.getInstance();
        if (settings != null && settings.getUserAgent() != null) {
            request.setHeader("User-Agent", settings.getUserAgent());
        }
        try {
            HttpResponse response = client.execute(request);
            int code = response.getStatusLine().getStatusCode();
            // The body is read before the status is checked, so the entity is consumed even when
            // the call then fails with 2001.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (code != 200) {
                throw new PBException(2001, "http status " + code);
            }
            // Only String.class works here: type.cast throws ClassCastException for any other
            // type.
            return type.cast(body);
        } catch (java.io.IOException e) {
            throw new PBException(2001, "network error: " + e.getMessage());
        } finally {
            // Runs after a return or a throw alike, releasing the connection manager of this
            // per-call client.
            client.getConnectionManager().shutdown();
        }
    }
}
