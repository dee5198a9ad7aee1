/*
 * Starts LiveTvActivity from the given activity when run, so the launch can be posted or scheduled
 * as a Runnable.
 */
package com.letv.browser.pad;

import android.content.Intent;

import com.letv.browser.pad.liveTV.LiveTvActivity;

class LaunchLiveTvRunnable implements Runnable {
	final BrowserActivity activity;

	LaunchLiveTvRunnable(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		Intent intent = new Intent(activity, LiveTvActivity.class);

		activity.startActivity(intent);
	}
}
