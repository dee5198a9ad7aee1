/*
 * Callback that receives a SelectView and the position of an item that changed.
 */
package com.letv.browser.pad.view;

public interface OnItemChangedListener {
	public void onItemChanged(SelectView vg, int position);
}
