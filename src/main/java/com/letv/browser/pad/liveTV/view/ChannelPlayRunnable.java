/*
 * Second stage of a channel switch, posted by LiveTvView.playChannel after 500 ms. For a
 * non-silent switch it shows the info layer, refreshes the program guide, forecast and logo, and
 * sets the switch prompt text. It then replaces any pending StopAndPlayRunnable with one that
 * stops the player and starts the chosen URL. Silent switches skip all UI work and post that
 * playback step at once instead of after 10 ms.
 */
package com.letv.browser.pad.liveTV.view;

import android.view.View;

import com.letv.browser.pad.liveTV.model.ChannelStreamMode;

class ChannelPlayRunnable implements Runnable {
	final LiveTvView liveTvView;

	private final boolean silent;

	private final ChannelManager channelManager;

	private final String title;

	private final String playUrl;

	private final ChannelStreamMode channelStream;

	private final int newChannelIndex;

	ChannelPlayRunnable(LiveTvView liveTvView, boolean silent, ChannelManager channelManager, String title, String playUrl, ChannelStreamMode channelStream, int newChannelIndex) {
		this.liveTvView = liveTvView;
		this.silent = silent;
		this.channelManager = channelManager;
		this.title = title;
		this.playUrl = playUrl;
		this.channelStream = channelStream;
		this.newChannelIndex = newChannelIndex;
	}

	@Override
	public void run() {
		// 隐藏频道信息
		liveTvView.mChannelInfoView.hide();
		if (!silent) {
			// 显示频道信息
			liveTvView.switchLayer(LiveTvView.LayerType.LAYER_INFO);
			// 更新节目单
			channelManager.refreshProgramInfo(channelManager.getCurrentChannel());
			liveTvView.mForecastUtil.startForecastTimer();
			//更新台标
			liveTvView.mMainPlayerController.updateProgramWater();
		}
		if (!silent) {
			liveTvView.mChannelSwitchPrompt.setChannelInfoText(title);
			liveTvView.mChannelSwitchPrompt.setVisibility(View.VISIBLE);
		}
		// Cancelling the previously posted stop-and-play task means that rapid switches only ever
		// start the last chosen channel.
		if (liveTvView.mStopAndPlayRun != null) {
			liveTvView.removeCallbacks(liveTvView.mStopAndPlayRun);
		}
		// 停止后再延迟执行
		liveTvView.mStopAndPlayRun = new StopAndPlayRunnable(this, playUrl, channelStream, newChannelIndex);
		if (!silent) {
			liveTvView.postDelayed(liveTvView.mStopAndPlayRun, 10);
		} else {
			liveTvView.post(liveTvView.mStopAndPlayRun);
		}
	}
}
