/*
 * Queries all bookmarks off the UI thread, newest id first. Back on the UI thread it reorders
 * them, gives the owner's grid a new adapter, posts focus to the first cell and starts a thread
 * that caches thumbnails. The owner's items, thumbnails map, loadingStopped flag and handler are
 * state shared by this task, the adapter and that thread.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.letv.browser.pad.provider.BookmarkProvider;

import java.util.ArrayList;
import java.util.List;

class BookmarkLoadTask extends AsyncTask<Void, Void, List<BookmarkItem>> {
	final BookmarkView owner;
	Context context;
	
	public BookmarkLoadTask(BookmarkView owner,Context context) {
		super();
		this.owner=owner;
		this.context = context;
	}
	
	String[] accountProjection = {
	        "account_name",
	        "account_type"
	    };
	
	
	String[] bookmarkProjection = new String[] {
	        "_id",
	        "url",
	        "title",
	        "favicon",
	        "thumbnail",
	        "touch_icon",
	        "folder",
	        "position",
	        "parent"
	    };
	
	@Override
	protected List<BookmarkItem> doInBackground(Void... params) {
		return loadBookmarks(params);
	}

	@Override
	protected void onPostExecute(List<BookmarkItem> result) {
		showBookmarks(result);
	}
	
	@SuppressWarnings("deprecation")
	protected List<BookmarkItem> loadBookmarks(Void...params) {
		List<BookmarkItem> items = new ArrayList<BookmarkItem>();
		// Registered on every load with descendant notifications on, so changes under any bookmark
		// uri reach owner.observer.
		context.getContentResolver().registerContentObserver(BookmarkProvider.CONTENT_URI, true, owner.observer);
		Cursor cursor = context.getContentResolver().query(
				BookmarkProvider.CONTENT_URI,
				bookmarkProjection,
				null,
				null,
				"_id DESC");//根据Id降序查询
		
		// A null or empty cursor leaves the list empty; closeCursor accepts null.
		if (cursor!=null&&cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				items.add(readItem(cursor));
			}
		}
		closeCursor(cursor);		
		return items;
	}

	
	/*显示缩略图列表*/
	protected void showBookmarks(List<BookmarkItem> result) {
		if (!isCancelled()) {
			owner.items = reorderItems(result);
			owner.adapter=new BookmarkAdapter(owner, context, owner.items,owner.thumbnails);
			owner.gridView.setAdapter(owner.adapter);			
			// Posted so it runs after the current UI-thread pass, once the grid has its new
			// adapter.
			owner.gridView.post(new FocusListRunnable(BookmarkLoadTask.this));
			new Thread(new ThumbnailLoadRunnable(BookmarkLoadTask.this)).start();
		}
	}

	void cacheThumbnail(String url,byte[] thumbnail) {
		Bitmap thumbnailBitmap = null;
		
		// A url whose entry is null, whether absent or stored as null, is processed again; a
		// non-null bitmap is never replaced.
		if (owner.thumbnails.get(url)==null) {
			if (thumbnail==null) {
				owner.thumbnails.put(url, null);
			} else {
				try {
					thumbnailBitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When loading has stopped, the decoded bitmap is not cached and is only recycled
				// below.
				if (!owner.loadingStopped) {
					Bitmap scaled = BookmarkView.scaleThumbnail(owner,thumbnailBitmap);//缩略图的图片压缩
					owner.thumbnails.put(url, scaled);
				}
				if (thumbnailBitmap != null) {
					thumbnailBitmap.recycle();
				}
			}
		}
		
		// Sent after every call, cached or not, so the handler hears once per item walked.
		owner.handler.sendEmptyMessage(2);
	}
	//最后四项倒序放在最前，其余按原顺序排在后面
	private List<BookmarkItem> reorderItems (List<BookmarkItem> items) {
		// Lists shorter than five are simply reversed. For example, ids loaded as [6,5,4,3,2,1]
		// become [1,2,3,4,6,5]: the four lowest ids in ascending order, then the rest newest
		// first.
		List<BookmarkItem> result = new ArrayList<BookmarkItem>();
		for (int i = 0; i < items.size(); i++) {
			if(i == 0){
				if(items.size()>0){
					result.add(items.get(items.size() - 1));
				}
			}else if(i==1){
				if(items.size()>0){
					result.add(items.get(items.size() - 2));
				}
			}else if(i==2){
				if(items.size() > 0){
					result.add(items.get(items.size() - 3));
				}
			}else if(i == 3){
				if(items.size() > 0){
					result.add(items.get(items.size() - 4));
				}
				
			}else{
				result.add(items.get(i - 4));
			}
		}
		return result;
	}

	private BookmarkItem readItem(Cursor c) {
		BookmarkItem bookmarkItem = new BookmarkItem();
		// Column indices follow bookmarkProjection's order (0 _id, 1 url, 2 title, 4 thumbnail, 6
		// folder), so reordering that array breaks these reads.
		bookmarkItem.thumbnail=c.getBlob(4);
		bookmarkItem.hasThumbnail=bookmarkItem.thumbnail!=null;
		bookmarkItem.folder=c.getInt(6)!=0;
		bookmarkItem.title=readTitle(c);
		bookmarkItem.url=c.getString(1);
		bookmarkItem.id=c.getInt(0);
		return bookmarkItem;
	}
	
	private void closeCursor(Cursor cursor) {
		if (cursor!=null&&!cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private CharSequence readTitle(Cursor cursor) {
	    return cursor.getString(2);
	}
}
