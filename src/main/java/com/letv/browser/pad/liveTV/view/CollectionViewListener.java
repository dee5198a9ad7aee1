/*
 * When the collection manager closes, reopens the channel list with argument 2, but only if the
 * list is not already showing.
 */
package com.letv.browser.pad.liveTV.view;

class CollectionViewListener implements CollectionManageView.OnCollectionViewListener {

	final LiveTvView liveTvView;

	CollectionViewListener(LiveTvView liveTvView) {
		this.liveTvView = liveTvView;
	}

	@Override
	public void onHide() {
		if(!liveTvView.mChannelListView.isShown()){
			liveTvView.mChannelListView.show(2);
		}
	}

}
