/*
 * Binds bookmarks to grid cells, each showing its title and a thumbnail looked up by url in a
 * shared map, or a default image when none is cached. The list and the map are held by reference,
 * so changes made by the owner or by removeItem appear in the grid after notifyDataSetChanged. One
 * selected position draws a focus overlay on its cell.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class BookmarkAdapter extends BaseAdapter {
	final BookmarkView owner;
	Context context;
	List<BookmarkItem> items;
	LayoutInflater inflater;
	private Map<String, Bitmap> thumbnails ;
	/**
	 * Defaults to 0, so the first cell shows the focus overlay until setSelectedPosition is
	 * called.
	 */
	int selectedPosition;
	public BookmarkAdapter(BookmarkView owner, Context context,
			List items, Map<String, Bitmap> thumbnails) {
		this.owner = owner;
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.thumbnails=thumbnails;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// -1 yields null; any other out-of-range position goes to List.get and throws.
		if (position != -1) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Later items shift down one place, and the rebind triggered here gives their cells listeners
	 * with the new positions.
	 */
	public void removeItem(int location) {
		items.remove(location);
	    notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BookmarkItem item = items.get(position);
		if (convertView==null) {
	        convertView = inflater.inflate(R.layout.showbookmark_griditem, parent, false);
		}
		
        convertView.setDuplicateParentStateEnabled(false);
        final View focusView = convertView.findViewById(R.id.foucs);
        final ImageView thumb = (ImageView) convertView.findViewById(R.id.thumb);
        // Listeners are replaced on every bind because a recycled view may have shown a different
        // position before.
        thumb.setOnTouchListener(new HighlightTouchListener(this,focusView));
        thumb.setOnLongClickListener(new BookmarkLongClickListener(this,position));
        thumb.setOnClickListener(new BookmarkClickListener(this,item));
        TextView text = (TextView) convertView.findViewById(R.id.label);
        
        if (selectedPosition!=position) {
        	focusView.setVisibility(View.GONE);
        } else {
        	focusView.setVisibility(View.VISIBLE);
        }
        
		text.setText(item.title);
		
		Bitmap thumbnail = thumbnails.get(item.url);
        if (thumbnail != null) {
        	thumb.setBackgroundDrawable(new BitmapDrawable(thumbnail));
        } else {
        //使用默认图片
        	thumb.setBackgroundResource(R.drawable.bookmark_default);
        }
        return convertView;
	}
}
