/*
 * Closes the download screen when the back icon is clicked, by finishing the owning activity.
 */
package com.letv.browser.pad.download;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final DownloadActivity owner;

	BackClickListener(DownloadActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
