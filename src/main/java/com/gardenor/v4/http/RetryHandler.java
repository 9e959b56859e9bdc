/*
 * Decides for Apache HttpClient whether a failed request runs again, by attempt count, exception
 * class and HTTP method, and pauses before each retry. The two static sets are shared by all
 * instances. The count cap is checked before either set, and the non-retryable set before the
 * retryable one, so an exception matching both is not retried.
 */
package com.gardenor.v4.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * 类说明：处理当HttpClient在发送协议时发生异常情况应做的处理 特别注意返回error 或者exception
 */
class RetryHandler implements HttpRequestRetryHandler 
{

	// 重试次数
	private final int maxRetries;
	
	// 间隔时间
	private final int retryDelay ;

	/**
	 * Exception types that allow a retry; subclasses match too, because matchesAny uses
	 * isInstance.
	 */
	private static HashSet<Class<?>> retryableExceptions = new HashSet<Class<?>>();

	private static HashSet<Class<?>> nonRetryableExceptions = new HashSet<Class<?>>();

	public RetryHandler(int maxRetries, int retryDelay) {
		this.maxRetries = maxRetries;
		this.retryDelay = retryDelay;
	}

	static {
		// Retry if the server dropped connection on us
		retryableExceptions.add(NoHttpResponseException.class);
		// retry on host not found(could be temporary sometimes)
		retryableExceptions.add(UnknownHostException.class);
		// retry on socket errors
		retryableExceptions.add(SocketException.class);

		// Never retry if connection timed out
		nonRetryableExceptions.add(InterruptedIOException.class);
		// never retry SSL handshake exceptions
		nonRetryableExceptions.add(SSLException.class);

	}

	protected boolean matchesAny(HashSet<Class<?>> classes,Throwable throwable) {
		for (Class<?> classObject : classes) {
			if (classObject.isInstance(throwable)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount,HttpContext context) 
	{
		boolean retry = false;

		Boolean b = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
		
		boolean sent = (b != null && b.booleanValue());

		// With maxRetries 3, the fourth failed execution arrives with count 4 and ends retrying
		// whatever the exception.
		if (executionCount > maxRetries) 
		{
			retry = false;
		}
		else if (matchesAny(nonRetryableExceptions, exception)) 
		{
			retry = false;
		}
		else if (matchesAny(retryableExceptions, exception)) 
		{
			retry = true;
		} 
		else if (!sent) 
		{
			retry = true;
		} 
		else 
		{
			retry = true;
		}
		// A request missing from the context stops retrying, and POST is never retried, even for
		// an exception in the retryable set; the method match is case-sensitive.
		if (retry) 
		{
			//不重试POST请求
			HttpUriRequest request = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			if(request == null)
			{
				return false;
			}
			retry = (!request.getMethod().equals("POST"));
		}
		if (retry) 
		{

			// Blocks the calling thread for retryDelay milliseconds before the client runs the
			// request again.
			SystemClock.sleep(retryDelay);
		}
		else 
		{
			exception.printStackTrace();
		}
		return retry;
	}
}
