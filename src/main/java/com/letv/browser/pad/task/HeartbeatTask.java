/*
 * Runs forever on the thread that startHeartbeat creates and wakes every 180 s. While
 * heartbeatRunning is set, the first pass reports 10, and later passes report the seconds since
 * heartbeatStartTime, which handleResult resets after each successful heartbeat.
 */
package com.letv.browser.pad.task;

class HeartbeatTask implements Runnable {
	final StatsReporter manager;

	HeartbeatTask(StatsReporter manager) {
		this.manager = manager;
	}

	// 每3分钟发送一次心跳
	public void run() {
		while (true) {
			if (manager.heartbeatRunning) {
				if (manager.firstHeartbeat) { // 第一次发送心跳
					manager.sendHeartbeat(10);
					manager.firstHeartbeat = false;
					manager.heartbeatStartTime = System.currentTimeMillis();
				} else {
					manager.heartbeatDuration = (int) (System
							.currentTimeMillis() - manager.heartbeatStartTime) / 1000;
					manager.sendHeartbeat(manager.heartbeatDuration);
				}
			}
			try {
				Thread.sleep(180 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
