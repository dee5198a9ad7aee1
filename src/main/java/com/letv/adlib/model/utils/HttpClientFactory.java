/*
 * Builds Apache HttpClient instances for plain HTTP on port 80. Each client has a thread-safe pool
 * of at most five connections (five per route), a 15 second wait for a pooled connection, 15
 * second connect and read timeouts, and a fixed user agent. The no-argument method passes
 * retryCount 0, which keeps the client's default retry handler. Any nonzero count installs a
 * handler that follows DefaultHttpRequestRetryHandler's decision and pauses two seconds before
 * each retry.
 */
package com.letv.adlib.model.utils;

import com.letv.adlib.model.request.HClientParams;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import android.util.Log;

import java.io.IOException;

import org.apache.http.protocol.HttpContext;

public class HttpClientFactory {
	public static DefaultHttpClient createHttpClient() {
		HClientParams hClientParams = new HClientParams();
		hClientParams.retryCount = 0;
		return createHttpClient(hClientParams);
	}

	public static DefaultHttpClient createHttpClient(HClientParams params) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		HttpParams connManagerParams = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(connManagerParams, 5);
		ConnManagerParams.setMaxConnectionsPerRoute(connManagerParams, new ConnPerRouteBean(5));
		// This 15000 ms limits only the wait for a free pooled connection; the socket timeouts are
		// set separately below.
		ConnManagerParams.setTimeout(connManagerParams, 15000L);
		ClientConnectionManager cm = new ThreadSafeClientConnManager(connManagerParams, schemeRegistry);
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(httpParams, "ark_android/1.0");

		// 设置连接超时和 Socket 超时 15秒
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		DefaultHttpClient hClient = new DefaultHttpClient(cm, httpParams);
		if (params.retryCount != 0) {
			// The count in params is only tested against zero. The handler allows up to five
			// retries, and passing false means it won't retry requests that were already fully
			// sent.
			hClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(5, false) {
				@Override
				public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
					boolean retry = super.retryRequest(exception, executionCount, context);
					if (!retry) {
						Log.d("HTTP retry-handler", "Won't retry");
						retry = false;
					} else {
						try {
							// An interrupt during the two-second pause is swallowed, and the retry
							// still goes ahead.
							Thread.sleep(2000L);
						} catch (InterruptedException ie) {
						}
						Log.d("HTTP retry-handler", "Retrying request...");
						retry = true;
					}
					return retry;
				}
			});
		}
		return hClient;
	}
}
