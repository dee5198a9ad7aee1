/*
 * Gives the grid focus even in touch mode and selects its first cell.
 */
package com.letv.browser.pad;

class FocusListRunnable implements Runnable{
	final BookmarkLoadTask task;
	
	FocusListRunnable(BookmarkLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.owner.gridView.requestFocusFromTouch();
		task.owner.gridView.setSelection(0);
	}
}
