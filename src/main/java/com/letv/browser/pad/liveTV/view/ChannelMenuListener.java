/*
 * Forwards channel-menu events to the owning LiveTvView. Picking a channel resolves its English
 * name to a 1-based index in the full list and plays it. A request to manage collections opens
 * that layer. Dismiss, category and hover events are ignored.
 */
package com.letv.browser.pad.liveTV.view;

import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.util.Constants;

class ChannelMenuListener implements ChannelMenu.OnChannelChangedListener {

	final LiveTvView liveTvView;

	ChannelMenuListener(LiveTvView liveTvView) {
		this.liveTvView = liveTvView;
	}

	@Override
	public void onChannelDismiss() {
	}

	@Override
	public void onChannelSelected(String channel) {
		// Clearing the error marker keeps a manual pick from being taken as a repeat failure by
		// OnStop's auto-skip logic.
		liveTvView.mErrorChannel = -1;
		final int index = liveTvView.mChannelManager.getIndexOfChannelInfoWithEName(channel,
				Constants.CHANNEL_TYPE_ALL);
		// 通过频道列表菜单切台
		liveTvView.mLastChannelSwitchMethod = 5;
		liveTvView.playChannel(index);
		ChannelModel defaultChannel = liveTvView.mChannelManager.getDefaultChannel();
		// Only when the picked channel is the default channel is its name stored against the
		// resolved index.
		if (channel != null && channel.equals(defaultChannel.channel_ename)) {
			liveTvView.mChannelManager.putChannelEname(channel, index);
		}
		liveTvView.switchLayer(LiveTvView.LayerType.LAYER_MAIN);
	}

	@Override
	public void onChannelCategoryChannged(final boolean showId) {
	}

	@Override
	public void onShowCollectionMangeView() {
		liveTvView.switchLayer(LiveTvView.LayerType.LAYER_COLLECTION);
	}

	@Override
	public void onChannelHovered(String channel) {

	}
}
