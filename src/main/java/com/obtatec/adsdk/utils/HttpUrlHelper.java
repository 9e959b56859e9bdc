/*
 * Sends a text body by HTTP POST over HttpURLConnection, retrying failed attempts and telling a
 * ResponseListener the result. postWithRetry calls doPost once per attempt; doPost opens the
 * connection, which writes and closes the body at once, then checkResponseCode treats 200 as
 * success and calls onResponse with null, as no response object is passed on. Any other code
 * throws NetworkException, which counts as a failed attempt, and the connection is disconnected
 * after every attempt.
 */
package com.obtatec.adsdk.utils;

import com.obtatec.adsdk.exception.NetworkException;
import com.obtatec.adsdk.listener.ResponseListener;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlHelper {
	
    /**
     * Open a POST connection with <code>url</code> and write <code>content</code>.
     * @param url    which will be connected.
     * @return   the opened connection.
     */
    private static HttpURLConnection openPostConnection(String url, String content, PrintWriter out) throws IOException {  
        URL realUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
        // 设置请求方法
        conn.setRequestMethod("POST");
        // 设置accept请求头
        conn.setRequestProperty("accept", "*/*");
        // 设置连接时间的最大值
        conn.setConnectTimeout(5*1000);
        // 设置读取时间的最大值
        conn.setReadTimeout(5*1000);
        // 发送post请求必须允许输出
        conn.setDoOutput(true);
        // The User-Agent here is built from Utils.getUic rather than the IMEI used by HttpHelper.
        String userAgent = Utils.buildUserAgent(Utils.getUic());
        conn.setRequestProperty("User-Agent", userAgent);

        // Opening the output stream starts the request; with null content an empty body is sent.
        out = new PrintWriter(conn.getOutputStream());
        // 发送请求的参数
        if (content != null) {
            out.print(content);
        }
        // flush输出流的缓冲
        out.flush();  
        // closed here: the caller's writer stays null
        out.close();
        return conn;   
    }

    private static void notifySuccess(ResponseListener responseListener, Object obj) {
        // onResponse always receives null, so listeners of this helper learn only that the status
        // was 200.
        if (responseListener != null) {
            responseListener.onResponse(null);
        }
    }

    public static void checkResponseCode(ResponseListener responseListener, HttpURLConnection connection) throws IOException, NetworkException {
        int responseCode = connection.getResponseCode();
        if (200 == responseCode) {    
            notifySuccess(responseListener, null);
        } else {
            throw new NetworkException("error http code = " + responseCode);
        }
    }
    
    private static void doPost(String url, String content, ResponseListener responseListener) throws IOException, NetworkException {
        HttpURLConnection conn = null;
        PrintWriter out = null;
        try {
            conn = openPostConnection(url, content, out);
            // The connection is already established by getOutputStream, so this call has no
            // further effect.
            conn.connect();
            checkResponseCode(responseListener, conn);
        } finally {
            disconnect(conn);
            Utils.closeIOStream(out);
        }
    }

    public static void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
            return;
        }
    }
    
    public static void notifyException(ResponseListener responseListener, Exception e) {
        if (responseListener != null)
            responseListener.onException(e);
    }
    
    public static void postWithRetry(String url, String content, ResponseListener responseListener, int retryTimes, long retryIntervalTime) {
        // Same scheme as HttpHelper: with retryTimes 2 a first failure sleeps retryIntervalTime
        // and only the second failure is reported; with 0 or less nothing is sent and no callback
        // fires.
        for (int i = 1; i <= retryTimes; i++) {
            try {
                doPost(url, content, responseListener);
                break;
            } catch (Exception e) {
                if (i != retryTimes) {
                    try {
                        Thread.sleep(retryIntervalTime);
                    } catch (Exception e1) {
                        // An interrupted sleep is reported, yet the loop still makes the next
                        // attempt.
                        notifyException(responseListener, e1);
                    }
                } else {                    
                    notifyException(responseListener, e);
                }
            }
        }
    }
}
