/*
 * Issues HTTP GET requests for the ad SDK through Apache HttpClient and builds the shared query
 * parameters sent with them. get and getFromOffset build an HttpGet and pass it to execute, which
 * runs it on a fresh client and wraps the response in an HttpResult for the caller to read or
 * close. HttpResult.describeStatusCode reads the status message tables, indexed by the code minus
 * the start of its range.
 */
package com.ads.http;

import com.ads.request.AdRequest;
import com.app.util.CuidManager;
import com.app.util.DeviceInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class HttpHelper {
    /**
     * Each table is indexed by the status code minus the first code of its class (300, 400 or
     * 500), and HttpResult checks that offset against the length before reading.
     */
    static final String[] redirectMessages = { "多选项", "永久地传送", "找到", "参见其他", "未改动",
            "使用代理", "", "暂时重定向", };
    static final String[] clientErrorMessages = { "错误请求", "未授权", "要求付费", "禁止",
            "未找到", "不允许的方法", "不被采纳", "要求代理授权", "请求超时", "冲突", "过期的", "要求的长度",
            "前提不成立", "请求实例太大", "请求URI太大", "不支持的媒体类型", "无法满足的请求范围",
            "失败的预期", };
    static final String[] serverErrorMessages = { "内部服务器错误", "未被使用", "网关错误",
            "不可用的服务","网关超时", "HTTP版本未被支持", };

    static String getAdPath = "v1.0/getad";
    static String errorPath = "RBI/error";
    /**
     * The full URLs are the fixed host plus the paths above, joined once at class load, so later
     * changes to getAdPath or errorPath do not alter them.
     */
    public final static String getAdUrl = "http://ssp.example/" + getAdPath;
    public final static String errorUrl = "http://ssp.example/" + errorPath;

    public static HttpResult get(String uri) {
        HttpGet request = new HttpGet(uri);
        return execute(uri, request);
    }

    private static HttpResult execute(String uri, HttpRequestBase request) {
        // A new client and context per call; failed attempts are retried while the retry handler allows it.
        DefaultHttpClient httpClient = HttpClientFactory.createClient(uri.startsWith("https://"));
        SyncBasicHttpContext context = new SyncBasicHttpContext(new BasicHttpContext());
        HttpRequestRetryHandler retryHandler = httpClient.getHttpRequestRetryHandler();
        HttpResponse response = null;
        HttpResult result = null;
        boolean retry = true;
        int execCount = 0;
        // The loop ends only when a non-null response arrives or the retry handler declines. Each
        // caught exception raises execCount before the handler sees it, so the first failure is
        // reported as attempt 1.
        while (retry) {
            try {
                response = httpClient.execute(request, context);
                if (response != null) {
                    result = new HttpResult(response, httpClient, request);
                    retry = false;
                }
            } catch (Exception e) {
                // The handler takes an IOException, so any exception is rewrapped with its message
                // only.
                IOException ioException = new IOException(e.getMessage());
                retry = retryHandler.retryRequest(ioException, ++execCount, context);
            }
        }
        // Null when every attempt failed and the handler stopped retrying.
        return result;
    }

    public static HttpResult getFromStart(String url) {
        return getFromOffset(url, 0);
    }

    public static String urlEncode(String input) throws UnsupportedEncodingException {
        return URLEncoder.encode(input, "utf-8");
    }

    /**
     * Gets the content from byte offset `from` to the end.
     * 
     * @param url
     * @param from
     * @return the result, or null when no retry is left after a failure
     */
    public static HttpResult getFromOffset(String url, long from) {
        HttpGet request = new HttpGet(url);
        if (from > 0L) {
            // An open-ended range asks for everything from the offset, e.g. from 1024 sends
            // "bytes=1024-". An offset of 0 or below sends no header and fetches the whole body.
            request.addHeader("Range", "bytes=" + from + "-");
        }
        return execute(url, request);
    }

    public static String buildCommonParams() throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        // Each value is URL-encoded as UTF-8, so spaces become '+'. The result has no leading '&',
        // e.g. "svr=1.1.3&device=...&app_id=...".
        sb.append("svr=").append(urlEncode("1.1.3"));
        sb.append("&device=").append(urlEncode(DeviceInfo.getDeviceName()));
        sb.append("&cuid=").append(urlEncode(CuidManager.getCuid()));
        sb.append("&client_id=").append(urlEncode(DeviceInfo.getEncryptedDeviceId()));
        sb.append("&device_id=").append(urlEncode(DeviceInfo.getEncryptedMacAddress()));
        sb.append("&app_id=").append(urlEncode(AdRequest.appId));
        return sb.toString();
    }
}
