/*
 * Handler that drives the player's progress reports. Message 0 passes the media player's current
 * position to the player's listener and posts itself again, which forms a one-second polling loop
 * on the handler's thread.
 */
package com.letv.browser.pad.videoplayer.player;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

	final VideoPlayer player;

	ProgressHandler(VideoPlayer player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other message code falls through and is ignored.
		switch (msg.what) {
		case 0:
			// Posts itself again every 1000 ms only while playing and not completed. When either
			// check fails, the loop stops until message 0 is sent again.
			if (player.mediaPlayer.isPlaying() && !player.completed) {
				player.listener.onProgress(player.mediaPlayer
						.getCurrentPosition());
				sendEmptyMessageDelayed(0, 1000);
			}
			break;
		}
	}
}
