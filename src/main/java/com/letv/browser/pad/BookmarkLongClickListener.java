/*
 * Asks the owner to confirm removing the long-pressed position unless edit mode is on; returning
 * true consumes the press so no click follows.
 */
package com.letv.browser.pad;

import android.view.View;

class BookmarkLongClickListener implements View.OnLongClickListener {
	final BookmarkAdapter adapter;
	private final int position;
	BookmarkLongClickListener(BookmarkAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		if (!adapter.owner.editMode) {
			adapter.owner.confirmRemove(position);
		}
		return true;
	}
}
