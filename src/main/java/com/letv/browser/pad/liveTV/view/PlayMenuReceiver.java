/*
 * Handles the broadcast whose action is LiveTvView's package name, reading the "resultcode" extra.
 * A value of 1 toggles the channel-list layer and 2 toggles the settings layer. Any other value,
 * including the default of 0 when the extra is missing, does nothing.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlayMenuReceiver extends BroadcastReceiver {

	final LiveTvView liveTvView;

	PlayMenuReceiver(LiveTvView liveTvView) {
		this.liveTvView = liveTvView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			int flag = intent.getIntExtra("resultcode", 0);
			switch (flag) {
				// 频道列表
				case 1:
					liveTvView.switchLayer(LiveTvView.LayerType.LAYER_LIST);
					break;
				// 设置
				case 2:
					liveTvView.switchLayer(LiveTvView.LayerType.LAYER_SETTING);
					break;
				default:
					break;
			}
		}
	}
}
