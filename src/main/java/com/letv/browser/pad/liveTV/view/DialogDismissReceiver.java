/*
 * Receives the dialog-dismiss broadcast registered in LiveTvView.onAttachedToWindow and asks the
 * view to restore its channel-button state.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DialogDismissReceiver extends BroadcastReceiver {

	final LiveTvView liveTvView;

	DialogDismissReceiver(LiveTvView liveTvView) {
		this.liveTvView = liveTvView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		liveTvView.setChannelStateForMenu(true);
	}
}
