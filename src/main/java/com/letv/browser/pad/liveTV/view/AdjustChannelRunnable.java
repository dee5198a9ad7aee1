/*
 * Posted task that steps to the next channel, wrapping from the last back to channel 1.
 */
package com.letv.browser.pad.liveTV.view;

class AdjustChannelRunnable implements Runnable {
	
	final LiveTvView liveTvView;
	
	AdjustChannelRunnable(LiveTvView liveTvView) {
		this.liveTvView = liveTvView;
	}
	@Override
	public void run() {
		liveTvView.adjustChannel(true, false);
	}
}
