/*
 * Final stage of a channel switch: stops the current player along with its download proxy, then
 * plays the chosen URL. It passes the stream's rate when a stream mode was resolved.
 */
package com.letv.browser.pad.liveTV.view;

import android.net.Uri;

import com.letv.browser.pad.liveTV.model.ChannelStreamMode;

class StopAndPlayRunnable implements Runnable {

	final ChannelPlayRunnable channelPlayRunnable;

	private final String playUrl;

	private final ChannelStreamMode channelStream;

	private final int newChannelIndex;

	StopAndPlayRunnable(ChannelPlayRunnable channelPlayRunnable, String playUrl, ChannelStreamMode channelStream, int newChannelIndex) {
		this.channelPlayRunnable = channelPlayRunnable;
		this.playUrl = playUrl;
		this.channelStream = channelStream;
		this.newChannelIndex = newChannelIndex;
	}

	@Override
	public void run() {
		final VideoPlayer.Parameters.StopArgs stopArgs = new VideoPlayer.Parameters.StopArgs();
		stopArgs.stopDownloadProxy = true;
		channelPlayRunnable.liveTvView.mMainPlayerController.stop(stopArgs);

		final VideoPlayer.Parameters.PlayArgs playArgs = new VideoPlayer.Parameters.PlayArgs();
		// Trimming keeps leading or trailing spaces in a stored URL out of the parsed Uri.
		playArgs.uri = Uri.parse(playUrl.trim());
		if (channelStream != null) {
			playArgs.rate = channelStream.rate;
		}

		channelPlayRunnable.liveTvView.mMainPlayerController.play(playArgs);

        // The actually played index is recorded only while connected, so attempts made offline
        // never advance ChannelManager's real-played value.
        if (channelPlayRunnable.liveTvView.mConnected)
		    channelPlayRunnable.liveTvView.mChannelManager.setRealPlayedChannelIndex(newChannelIndex);
	}
}
