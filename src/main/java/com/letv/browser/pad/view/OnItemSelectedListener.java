/*
 * Callback that receives a SelectView and the position of a selected item.
 */
package com.letv.browser.pad.view;

public interface OnItemSelectedListener {
	public void onItemSelected(SelectView vg, int position);
}
