package com.letv.browser.pad;

import android.view.View;

class BookmarkClickListener implements View.OnClickListener{
	final BookmarkAdapter adapter;
	private final BookmarkItem item;
	
	BookmarkClickListener(BookmarkAdapter paramBookmarkAdapter, BookmarkItem paramBookmarkItem) {
		adapter = paramBookmarkAdapter;
		item=paramBookmarkItem;
	}
	
	@Override
	public void onClick(View v) {
		BookmarkView.openBookmark(adapter.owner, item.url);
	}
}
