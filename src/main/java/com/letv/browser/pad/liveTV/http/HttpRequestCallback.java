package com.letv.browser.pad.liveTV.http;

/**
 * Receives the steps of one asynchronous request. Each method gets the request code the request
 * was issued with.
 */
public interface HttpRequestCallback {
	/**
	 * Called when the async request starts.
	 * @param responseCode - request code.
	 */
	public void onStart(int responseCode);
	/**
	 * Called when the request is cancelled.
	 * @param responseCode - request code.
	 */
	public void onCancel(int responseCode);
	/**
	 * Called when the async request succeeds.
	 * @param responseCode - request code.
	 * @param response
	 */
	public void onSuccess(int responseCode, String response, Object object);
	/**
	 * code - error type code.
	 * responseCode - request code.
	 */
	public void onError(int responseCode, int code);
}
