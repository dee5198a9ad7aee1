/*
 * Runs forever on the thread that startPlayThread creates and wakes every 20 s. While playRunning
 * is set, the first pass after startPlay or stopPlay reports a fixed 10 s and restarts
 * playStartTime; later passes report the seconds since playStartTime.
 */
package com.letv.browser.pad.task;

class PlayTimeTask implements Runnable {
	final StatsReporter manager;

	PlayTimeTask(StatsReporter manager) {
		this.manager = manager;
	}

	// 每20秒发送一次视频播放时长
	public void run() {
		while (true) {
			if (manager.playRunning) {
				if (manager.firstPlay) {
					manager.sendPlayVideoLog(manager.playTitle,
							manager.playUrl, manager.uuid, 10);
					manager.firstPlay = false;
					manager.playStartTime = System.currentTimeMillis();
				} else {
					manager.playDuration = (int) (System.currentTimeMillis() - manager.playStartTime) / 1000;
					manager.sendPlayVideoLog(manager.playTitle,
							manager.playUrl, manager.uuid,
							manager.playDuration);
				}
			}
			try {
				Thread.sleep(20 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
}
