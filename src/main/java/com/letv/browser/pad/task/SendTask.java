/*
 * Runs one HTTP post on its own thread, then posts the request back to the main-thread handler
 * inside a ResultTask.
 */
package com.letv.browser.pad.task;

class SendTask implements Runnable {
	final StatsReporter manager;
	private final LogRequest request;

	SendTask(StatsReporter manager, LogRequest request) {
		this.manager = manager;
		this.request = request;
	}

	public void run() {
		try {
			LogRequest result = HttpSender.send(request);
			manager.handler.post(new ResultTask(this, result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
