package com.letv.browser.pad.liveTV.view;

class AdjustChannelRunnable implements Runnable {
	
	final LiveTvView liveTvView;
	
	AdjustChannelRunnable(LiveTvView livetvview) {
		this.liveTvView = livetvview;
	}
	@Override
	public void run() {
		liveTvView.adjustChannel(true, false);
	}
}
