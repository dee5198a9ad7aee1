/*
 * Holds one log upload: the target URL, the JSON body, an attempt counter that sendNext raises
 * before every send, and the HTTP status that HttpSender records.
 */
package com.letv.browser.pad.task;

public class LogRequest {
	private String url;
	private String body;
	// 重试次数
	private int retryCount;
	/**
	 * Stays 0 until a send gets a status back.
	 */
	private int responseCode;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

}
