/*
 * Reacts to the set-time broadcast. If no program guide data is held yet, it asks ChannelManager
 * to refresh timing for the full channel list and restarts the time-report timer. When guide data
 * already exists, the broadcast is ignored.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.model.ProgramList.ProgramInfo;
import com.letv.browser.pad.liveTV.util.Constants;
import com.letv.browser.pad.liveTV.util.TimeReportUtil;

import java.util.List;
import java.util.Map;

class TimeUpdateReceiver extends BroadcastReceiver {

	final LiveTvView liveTvView;

	TimeUpdateReceiver(LiveTvView liveTvView) {
		this.liveTvView = liveTvView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// This action string is the same one LiveTvView registers this receiver for.
		if ("com.letv.browser.pad.zhibo.action.set_time".equals(intent.getAction())) {
			Map<String, List<ProgramInfo>> programInfosMap = ChannelManager.getInstance(liveTvView.getContext()).getProgramInfosMap();
			if (programInfosMap == null || programInfosMap.isEmpty()) {
				List<ChannelModel> channelList = liveTvView.mChannelManager.getChannelList(Constants.CHANNEL_TYPE_ALL);
				// A missing or empty channel list skips the timing refresh, but the timer below is
				// still restarted.
				if (channelList != null && !channelList.isEmpty()) {
					ChannelManager.getInstance(liveTvView.getContext()).setChannelTimeUpdate(channelList);
				}
				// 重新启动记录时间日志
				TimeReportUtil.startTimer(liveTvView.mContext);
			}
		}
	}
}
