/*
 * Wraps one HTTP response with its client and request so the caller can read the body once and
 * then release the connection. getInputStream opens the entity lazily, and getString drains it
 * into a cached UTF-8 string and then calls close, which aborts the request and closes the stream.
 * describeStatusCode turns a status code into a readable label using HttpHelper's message tables.
 */
package com.ads.http;

import android.text.TextUtils;

import com.app.util.FileUtils;
import com.app.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpResult {
	private InputStream inputStream;
	private String cachedString;
	private HttpClient client;
	private HttpRequestBase request;
	private HttpResponse response;

	public HttpResult(HttpResponse res, HttpClient client, HttpRequestBase req) {
		response = res;
		this.client = client;
		this.request = req;
	}

	/**
	 * Returns an empty string below 300. For example, 404 gives the client-error prefix, ":404",
	 * "----->" and clientErrorMessages[4], and a code past a table's end gets no message.
	 */
	public static String describeStatusCode(int statusCode) {
		String res = "";
		if (300 <= statusCode && statusCode < 400) {
			res = "重定向:" + statusCode;
			if (statusCode - 300 < HttpHelper.redirectMessages.length) {
				res += "----->" + HttpHelper.redirectMessages[statusCode - 300];
			}
		}
		if (400 <= statusCode && statusCode < 500) {
			res = "客户端错误:" + statusCode;
			if (statusCode - 400 < HttpHelper.clientErrorMessages.length) {
				res += "----->" + HttpHelper.clientErrorMessages[statusCode - 400];
			}
		} else if (500 <= statusCode) {
			res = "服务器错误:" + statusCode;
			if (statusCode - 500 < HttpHelper.serverErrorMessages.length) {
				res += "----->" + HttpHelper.serverErrorMessages[statusCode - 500];
			}
		}
		return res;
	}

	public void close() {
		if (request != null) {
			request.abort();
		}
		FileUtils.closeQuietly(inputStream);
		if (client != null) {
			client.getConnectionManager().closeExpiredConnections();
		}
	}

	public int getCode() {
		return response.getStatusLine().getStatusCode();
	}

	public InputStream getInputStream() {
		if (inputStream == null) {
			// Only codes below 300 expose a body; for any other code this returns null and
			// getString yields null.
			if (getCode() < 300) {
				HttpEntity entity = response.getEntity();
				try {
					inputStream = entity.getContent();
				} catch (Exception e) {
					Logger.printWarning(e);
				}
			}
		}
		return inputStream;
	}

	public String getString() {
		// The cached text is reused only when it is non-empty, because the stream is closed after
		// the first full read.
		if (!TextUtils.isEmpty(cachedString)) {
			return cachedString;
		}
		InputStream is = getInputStream();
		if (is != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = is.read(buffer)) != -1) {
					baos.write(buffer, 0, read);
				}
				byte[] bytes = baos.toByteArray();
				cachedString = new String(bytes, "utf-8");
			} catch (Exception e) {
				Logger.printWarning(e);
			} finally {
				FileUtils.closeQuietly(baos);
				// close runs even when reading fails, so the connection is released after a single
				// attempt.
				close();
			}
		}
		return cachedString;
	}
	
}
