package com.letv.adlib.managers.status.avd;

import android.graphics.Rect;

/**
 * Layer control driven by the player; AVDManager implements all of it as no-ops.
 */
public interface IAVDManager {
	public void createAVDLayer(AVDInitParam avdInfo);

	public void disableAVD();

	public void enableAVD();

	// after video area changed AVDManager need to update with this method
	public void onVideoAreaChanged(Rect newVideoArea);

	// Close down the manager.
	public void close();
}
