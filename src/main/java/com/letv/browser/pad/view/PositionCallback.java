/*
 * Callback that receives only a position index, with no view reference.
 */
package com.letv.browser.pad.view;

public interface PositionCallback {
	public void onIndexChanged(int position);
}
