/*
 * Opens a bookmark's url through BookmarkView.openBookmark when its cell is tapped; the item is
 * fixed when the cell is bound.
 */
package com.letv.browser.pad;

import android.view.View;

class BookmarkClickListener implements View.OnClickListener{
	final BookmarkAdapter adapter;
	private final BookmarkItem item;
	
	BookmarkClickListener(BookmarkAdapter adapter, BookmarkItem item) {
		this.adapter = adapter;
		this.item=item;
	}
	
	@Override
	public void onClick(View v) {
		BookmarkView.openBookmark(adapter.owner, item.url);
	}
}
