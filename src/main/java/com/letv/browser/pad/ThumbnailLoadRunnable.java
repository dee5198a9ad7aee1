/*
 * Walks owner.items in order on a background thread, caching each thumbnail with a 300 ms pause
 * between items, until the list ends or loadingStopped is set.
 */
package com.letv.browser.pad;

class ThumbnailLoadRunnable implements Runnable {
	final BookmarkLoadTask task;
	
	ThumbnailLoadRunnable(BookmarkLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		int i = 0;
		while (i < task.owner.items.size()&&!task.owner.loadingStopped) {
			String url=task.owner.items.get(i).url;
			task.cacheThumbnail(url,task.owner.items.get(i).thumbnail);
			try {
				Thread.sleep(300L);
			} catch (Exception e) {
				e.printStackTrace();
			}
			i++;
		}
	}
}
