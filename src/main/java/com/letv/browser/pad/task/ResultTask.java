/*
 * Hands a finished request to handleResult on the main-thread handler it was posted to.
 */
package com.letv.browser.pad.task;

class ResultTask implements Runnable {
	final SendTask task;
	private final LogRequest request;

	ResultTask(SendTask task, LogRequest request) {
		this.task = task;
		this.request = request;
	}

	public void run() {
		task.manager.handleResult(request);
	}

}
