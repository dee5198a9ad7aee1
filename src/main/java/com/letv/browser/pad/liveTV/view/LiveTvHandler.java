/*
 * Message handler for LiveTvView whose only message adds the current channel to history.
 * addChannelHistory sends it three seconds after playback starts, and a newer start or
 * cancleAddChannelHistory removes it first.
 */
package com.letv.browser.pad.liveTV.view;

import android.os.Handler;
import android.os.Message;

import com.letv.browser.pad.liveTV.util.LetvLog;

class LiveTvHandler extends Handler {
	
	final LiveTvView liveTvView;

    LiveTvHandler(LiveTvView liveTvView) {
	    this.liveTvView = liveTvView;
    }
    
    @Override
	public void handleMessage(Message msg) {
    	LetvLog.d("LiveTvView", "handleMessage: " + msg.what);
		switch (msg.what) {
		// 添加历史频道
		case LiveTvView.WHAT_ADD_CHANNEL_HISTORY:
			if (liveTvView.mChannelManager != null) {				
				liveTvView.mChannelManager.addHistoryChannel(liveTvView.mChannelManager.getCurrentChannel());
			}
			break;

		default:
			break;
		}
	}
}
