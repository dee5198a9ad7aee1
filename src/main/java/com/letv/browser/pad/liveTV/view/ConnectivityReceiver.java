/*
 * Tracks connectivity broadcasts for LiveTvView and keeps its shared mConnected flag in step. Once
 * a network is actually connected, it either replays the current channel or reloads the channel
 * list.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.util.Constants;

class ConnectivityReceiver extends BroadcastReceiver {

	final LiveTvView liveTvView;

	ConnectivityReceiver(LiveTvView liveTvView) {
		this.liveTvView = liveTvView;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final boolean noConnectivity = intent.getBooleanExtra(
				ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		// Losing connectivity only clears the flag; the error banner is shown later by
		// LiveTvView.OnStop when playback stops while mConnected is false.
		if (noConnectivity) {
			liveTvView.mConnected = false;
		} else {
			liveTvView.findViewById(R.id.livetv_network_error).setVisibility(View.GONE);
			liveTvView.mConnected = true;
			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				// With more than one channel known, the list counts as loaded and the current
				// channel is replayed, but only while the view is visible; otherwise the list is
				// fetched first.
				if (liveTvView.mChannelManager.getChannelCount(Constants.CHANNEL_TYPE_ALL) > 1) {
					if (liveTvView.isShown()) {
						liveTvView.playChannel(liveTvView.mChannelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL));
					}
				} else {
					liveTvView.loadChannelList();
				}
			}
		}
	}

}
