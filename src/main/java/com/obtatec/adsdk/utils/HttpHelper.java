/*
 * Performs blocking HTTP GET requests with Apache HttpClient, retrying a set number of times and
 * reporting the result to a ResponseListener. requestWithRetry creates one client, builds a fresh
 * HttpGet per attempt and passes it to execute, which accepts only status 200, hands the response
 * to the listener, then aborts the request in a finally block. Because of that abort the response
 * body is only usable while onResponse runs, so listeners read it there with getResponseStream and
 * readBytes, which unpack gzip when a "cp" header asks for it. The client's connection manager is
 * shut down after the loop ends.
 */
package com.obtatec.adsdk.utils;

import com.obtatec.adsdk.exception.NetworkException;
import com.obtatec.adsdk.listener.ResponseListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 该类提供了HTTP请求对外接口，请求的外部接口统一从此进入
 * <p>
 * HTTP请求对外接口都是静态的，即请求不带状态请求
 * <p>
 * 在发起http请求调用execute函数时，会判断响应状态码
 * <p>
 * ResponseListener用于通知请求结果，通过onResponse()或onException()回调
 */
public class HttpHelper {

    /**
     * Both timeouts are 5000 ms; the socket buffer is 2048 bytes.
     */
    public static final int CONNECTION_TIME_OUT = 5 * 1000;
    public static final int SO_TIME_OUT = 5 * 1000;
    public static final int SOCKET_BUFFER_SIZE = 2 * 1024;

    /**
     * 通知请求失败
     */
    public static void notifyException(ResponseListener responseListener, Exception e) {
        if (responseListener != null)
            responseListener.onException(e);
    }

    public static void notifyResponse(ResponseListener responseListener, HttpResponse response) {
        if (responseListener != null)
            responseListener.onResponse(response);
    }

    /**
     * 执行一次请求，状态码不是200时抛出异常
     */
    private static void execute(ResponseListener responseListener, DefaultHttpClient httpClient, HttpRequestBase request) throws Exception {
        // Any non-200 status becomes a NetworkException, so the retry loop counts it as a failed
        // attempt just like an I/O error from httpClient.execute.
        try {
            HttpResponse response = httpClient.execute(request);
            // 判断状态码是否200
            int httpStatusCode = getStatusCode(response);
            if (isSuccessCode(httpStatusCode)) {
                notifyResponse(responseListener, response);
            } else {
                throw new NetworkException("error http code = " + httpStatusCode);
            }
        } finally {
            // Runs after onResponse returns and also on failure, releasing the connection in both
            // cases.
            abortRequest(request);
        }
    }

    // 最多请求retryTimes次，失败后间隔retryInternal毫秒重试
    public static void requestWithRetry(String urlString, ResponseListener responseListener, int retryTimes, long retryInternal) {
        // One client serves every attempt and is closed only once, in the finally below.
        DefaultHttpClient httpClient = createHttpClient();
        try {
            // With retryTimes 0 or less the loop body never runs: no request, no callback, and the
            // client is still closed. Example: retryTimes 3, retryInternal 1000 means fail, sleep
            // 1 s, fail, sleep 1 s, fail, and only the third exception reaches the listener.
            for (int i = 1; i <= retryTimes; i++) {
                // A new request is built for each attempt because execute aborted the previous
                // one.
                HttpGet request = new HttpGet(urlString);
                try {
                    execute(responseListener, httpClient, request);
                    break;
                } catch (Exception e) {
                    if (i != retryTimes) {
                        try {
                            Thread.sleep(retryInternal);
                        } catch (Exception e1) {
                            // An interrupted sleep is reported but the loop goes on, so the
                            // listener can get onException followed later by onResponse.
                            notifyException(responseListener, e1);
                        }
                    } else {
                        notifyException(responseListener, e);
                    }
                }
            }
        } finally {
            closeClient(httpClient);
        }
    }

    public static void closeClient(DefaultHttpClient httpClient) {
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    public static DefaultHttpClient createHttpClient () {
        // The User-Agent is built from the device IMEI.
        String userAgent = Utils.buildUserAgent(Utils.getImei());
        DefaultHttpClient httpClient = new DefaultHttpClient();
        BasicHttpParams httpParams = new BasicHttpParams();
        // 禁用连接可用性检查
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIME_OUT);
        HttpConnectionParams.setSocketBufferSize(httpParams, SOCKET_BUFFER_SIZE);
        // With redirects off, a 3xx reply reaches execute as a non-200 code and counts as a
        // failure.
        HttpClientParams.setRedirecting(httpParams, false);
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        httpClient = new DefaultHttpClient(httpParams);
        return httpClient;
    }

    /**
     * 同步请求
     */
    public static void requestGetWithRetry(String urlString, ResponseListener responseListener, int retryTimes, long retryIntervalTime) {
        requestWithRetry(urlString, responseListener, retryTimes, retryIntervalTime);
    }

    /**
     * 取消请求
     */
    public static void abortRequest(HttpRequestBase httpRequestBase) {
        // The isAborted check avoids aborting the same request twice.
        if (httpRequestBase != null && !httpRequestBase.isAborted()) {
            httpRequestBase.abort();
            return;
        }
    }

    /**
     * 获取输入流，当响应头cp中含有gzip时使用GZIPInputStream对响应流进行解压
     * @throws IOException 状态码不是200或响应体为空时
     */
    public static InputStream getResponseStream(HttpResponse response) throws IOException {
        // 先判断状态码，如果有异常则抛出异常
        int statusCode = getStatusCode(response);
        if (!isSuccessCode(statusCode)) {
            throw new IOException("error httpStatusCode = " + statusCode);
        }
        HttpEntity httpEntity = response.getEntity();
        if (httpEntity == null) {
            throw new IOException("httpEntity is null");
        }
        InputStream inputStream = httpEntity.getContent();
        // Compression is detected from the custom "cp" header, not Content-Encoding; the buffered
        // wrapper sits on top of the decompressor.
        if (isGzip(response)) {
            inputStream = new BufferedInputStream(new GZIPInputStream(inputStream));
        }
        return inputStream;
    }

    
    private static boolean isGzip(HttpResponse response) {
        Header header = response.getFirstHeader("cp");
        if (header != null &&
                (header.getValue().toLowerCase(Locale.CHINESE)).indexOf("gzip") != -1) {
            return true;
        }
        return false;
    }
 
    /**
     * 读取指定流的字节信息
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Reads one byte per call until -1; the input stream is closed in the finally even if
            // reading fails.
            for (int b; (b = inputStream.read()) != -1;) {
                outputStream.write(b);
            }
            outputStream.flush();
            return outputStream.toByteArray();
        } finally {
            Utils.closeIOStream(inputStream);
        }
    }

    /**
     * 获得HTTP响应的状态码
     */
    public static int getStatusCode(HttpResponse response) {
        // A null response yields -1, which isSuccessCode rejects.
        return (response == null 
                ? -1
                : response.getStatusLine().getStatusCode());
    }

    /**
     * 获取响应头status的值
     */
    public static String getStatusHeader(HttpResponse response) {
        // The response must be non-null; a missing header gives "" rather than null.
        Header h = response.getFirstHeader("status");
        return (h == null ? "" : h.getValue());
    }

    /**
     * 验证指定的状态码是否为成功的状态码
     */
    public static boolean isSuccessCode(int statusCode) {
        return statusCode == 200;
    }
}
