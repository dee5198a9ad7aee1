/*
 * Implements IAVDManager with empty bodies, so creating, enabling, disabling, resizing and closing
 * the layer have no effect.
 */
package com.letv.adlib.managers.status.avd;

import android.graphics.Rect;

//for now it is a dummy class
public class AVDManager implements IAVDManager {
	@Override
	public void createAVDLayer(AVDInitParam param) {

	}
	
	@Override
	public void disableAVD() {
		
	}

	@Override
	public void enableAVD() {
		
	}

	@Override
	public void onVideoAreaChanged(Rect newVideoArea) {
		
	}

	@Override
	public void close() {
	}

}
