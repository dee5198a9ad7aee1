/*
 * Runs one HTTP GET as an AsyncTask. onPreExecute reports the start, and doInBackground builds the
 * query string, connects with the timeout and hands the body to JsonUtil.parse for the request
 * type. onPostExecute then sends a non-null result to onSuccess and otherwise sends the stored
 * error code to onError. mErrorCode is written on the worker thread and read on the main thread
 * only after doInBackground returns. A cancelled task reports onCancel instead of a result.
 */
package com.letv.browser.pad.liveTV.http;

import android.os.AsyncTask;

import com.letv.browser.pad.liveTV.util.JsonUtil;
import com.letv.browser.pad.liveTV.util.LetvLog;
import com.letv.browser.pad.liveTV.util.Utilities;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One GET request: the params, when given, are appended to the query; the response body is parsed
 * in the background by JsonUtil.parse for the request type, and the outcome is reported to the
 * callback on the main thread.
 */
public class HttpRequest extends AsyncTask<Void, Void, Object> {

	private static final String TAG = "HttpRequest";
	/**
	 * 10,000 ms, used for both the connect and the read timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	private final HttpRequestCallback mCallback;
	private final String mUrl;
	private final HashMap<String, Object> mParams;
	private final int mType;
	private final int mTimeout;
	/**
	 * Opaque tag handed back unchanged with a successful result, so one callback can tell apart
	 * requests of the same type.
	 */
	private String mIdentifier;
	/**
	 * The HTTP status of the response, or -1 when the request threw or the body could not be
	 * parsed.
	 */
	private int mErrorCode;

	public HttpRequest(HttpRequestCallback callback, String url, HashMap<String, Object> params, int type,
			boolean cache) {
		this(callback, url, params, type, cache, DEFAULT_TIMEOUT);
	}

	public HttpRequest(HttpRequestCallback callback, String url, HashMap<String, Object> params, int type,
			boolean cache, String cachePath) {
		this(callback, url, params, type, cache, DEFAULT_TIMEOUT);
	}

	/**
	 * @param timeout connect and read timeout in ms
	 */
	public HttpRequest(HttpRequestCallback callback, String url, HashMap<String, Object> params, int type,
			boolean cache, int timeout) {
		mCallback = callback;
		mUrl = url;
		mParams = params;
		mType = type;
		mTimeout = timeout;
	}

	public void setIdentifier(String identifier) {
		mIdentifier = identifier;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the main thread before doInBackground starts, so onStart always precedes
		// onSuccess, onError or onCancel.
		mCallback.onStart(mType);
	}

	@Override
	protected Object doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder url = new StringBuilder(mUrl);
			if (mParams != null) {
				for (Map.Entry<String, Object> param : mParams.entrySet()) {
					url.append(url.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=')
							.append(Utilities.encodeUrl(String.valueOf(param.getValue())));
				}
			}
			connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setConnectTimeout(mTimeout);
			connection.setReadTimeout(mTimeout);
			// getResponseCode makes the connection, so the timeouts set above must come before it.
			mErrorCode = connection.getResponseCode();
			if (mErrorCode != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				Object result = JsonUtil.parse(mType, in);
				if (result == null) {
					// A 200 response whose body JsonUtil cannot parse is still reported as an
					// error, with code -1.
					mErrorCode = -1;
				}
				return result;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LetvLog.w(TAG, "request failed: " + mUrl, e);
			mErrorCode = -1;
			return null;
		} finally {
			// Runs on every path, including the early return for a non-200 status, so the
			// connection is always released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			mCallback.onSuccess(mType, mIdentifier, result);
		} else {
			mCallback.onError(mType, mErrorCode);
		}
	}

	@Override
	protected void onCancelled() {
		// When the task is cancelled, onPostExecute is not called, so this is the only callback
		// the caller gets after onStart.
		mCallback.onCancel(mType);
	}
}
