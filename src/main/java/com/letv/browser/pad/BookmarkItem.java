/*
 * Plain holder for one bookmark row, filled by BookmarkLoadTask.readItem.
 */
package com.letv.browser.pad;

class BookmarkItem {
	public String url;
	public CharSequence title;
	
	public byte[] thumbnail;
	public boolean hasThumbnail;
	public boolean folder;
	int id;
}
