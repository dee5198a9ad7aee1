/*
 * Posted by handleResult 30 s after a failure; it re-enqueues the request only if fewer than five
 * attempts were made.
 */
package com.letv.browser.pad.task;

class RetryTask implements Runnable {
	final StatsReporter manager;
	private final LogRequest request;

	RetryTask(StatsReporter manager, LogRequest request) {
		this.manager = manager;
		this.request = request;
	}

	public void run() {
		if (request.getRetryCount() < 5) {
			manager.enqueue(request);
		}
	}
}
