/*
 * Callback that receives a SelectView and a position; TwoPartSelectView hands it straight to its
 * inner SelectView.
 */
package com.letv.browser.pad.view;

public interface OnSelectListener {

	public void onSelect(SelectView vg, int position);
}
