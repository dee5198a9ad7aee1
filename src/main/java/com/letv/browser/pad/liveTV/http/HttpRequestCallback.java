package com.letv.browser.pad.liveTV.http;

/**
 * Receives the steps of one asynchronous request. Each method gets the request code the request
 * was issued with.
 */
public interface HttpRequestCallback {
	/**
	 * Called when the async request starts.
	 * @param requestType - request code.
	 */
	public void onStart(int requestType);
	/**
	 * Called when the request is cancelled.
	 * @param requestType - request code.
	 */
	public void onCancel(int requestType);
	/**
	 * Called when the async request succeeds.
	 * @param requestType - request code.
	 * @param identifier - the identifier the request was given, or null.
	 */
	public void onSuccess(int requestType, String identifier, Object result);
	/**
	 * errorCode - error type code.
	 * requestType - request code.
	 */
	public void onError(int requestType, int errorCode);
}
