/*
 * A list adapter for the play history view that reads rows straight from the view's historyItems
 * list, so removals here and reloads elsewhere change the same data. Each row shows a rounded
 * video thumbnail, its title, the played time and the save date. A delete button on each row
 * starts the confirm flow. The adapter also holds play mode, focused and selected positions and a
 * focus flag, and every setter calls notifyDataSetChanged.
 */
package com.letv.browser.pad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.browser.pad.playhistory.data.PlayHistoryItem;

import java.lang.ref.SoftReference;

class PlayHistoryAdapter extends BaseAdapter
{
    
    private boolean playMode;
    private int focusedPosition;
    private int selectedPosition;
    private boolean hasFocus;
    final PlayHistoryView playHistoryView;

    PlayHistoryAdapter(PlayHistoryView playHistoryView)
    {
        super();
        // Starts in play mode, with no focused row (-1) and row 0 selected.
        playMode = true;
        focusedPosition = -1;
        selectedPosition = 0;
        hasFocus = false;
        this.playHistoryView = playHistoryView;
    }

    public boolean isPlayMode()
    {
        return playMode;
    }

    public void setPlayMode(boolean mode, int selection)
    {
        playMode = mode;
        // A negative selection, such as the -1 the handler passes, changes only the mode and keeps
        // the old selectedPosition.
        if(selection >= 0)
            selectedPosition = selection;
        notifyDataSetChanged();
    }

    public void setFocusedPosition(int position)
    {
        focusedPosition = position;
        notifyDataSetChanged();
    }

    public void setHasFocus(boolean focus)
    {
        hasFocus = focus;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored. After a removal the focus stays on the same index, which
     * now holds the next item, or moves to the new last row when the last one was removed.
     * Removing row 0 leaves the focus unchanged.
     */
    public void removeItem(int position)
    {
        if(position < 0 || position >= playHistoryView.historyItems.size())
            return;
        playHistoryView.historyItems.remove(position);
        notifyDataSetChanged();
        // E.g. removing index 2 of 5 rows focuses index 2, and removing index 4 of 5 focuses
        // min(4, 3) = 3.
        if(position > 0)
            setFocusedPosition(Math.min(position, playHistoryView.historyItems.size() - 1));
    }

    @Override
    public int getCount()
    {
        // A null historyItems counts as zero rows.
        return playHistoryView.historyItems != null ? playHistoryView.historyItems.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return playHistoryView.historyItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // position must be inside historyItems, or get throws.
        PlayHistoryItem historyItem = playHistoryView.historyItems.get(position);
        View view = convertView;
        PlayHistoryViewHolder holder;
        // Rows are inflated once and then reused; the holder stored in the tag saves repeated
        // findViewById calls on recycled views.
        if(view == null)
        {
            LayoutInflater factory = LayoutInflater.from(playHistoryView.context);
            view = factory.inflate(R.layout.play_history_item, null);
            holder = new PlayHistoryViewHolder();
            holder.thumbnail = (ImageView)view.findViewById(R.id.videoCapture);
            holder.title = (TextView)view.findViewById(R.id.videoTitle);
            holder.time = (TextView)view.findViewById(R.id.currenTime);
            holder.saveTime = (TextView)view.findViewById(R.id.saveTime);
            holder.playIcon = (ImageView)view.findViewById(R.id.playIcon);
            holder.deleteButton = (ImageButton)view.findViewById(R.id.button_delete);
            view.setTag(holder);
        } else
        {
            holder = (PlayHistoryViewHolder)view.getTag();
        }
        holder.deleteButton.setVisibility(View.VISIBLE);
        // A new listener is set on every bind because a recycled view may have shown another
        // position.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        Bitmap bitmap = null;
        Bitmap thumbnailBitmap = null;
        // thumbnails are cached softly and reloaded once collected
        SoftReference<Bitmap> sr = playHistoryView.bitmapCache.get(historyItem.getUrl());
        if(sr != null)
        {
            bitmap = sr.get();
            // The soft reference was cleared by the garbage collector, so the capture is loaded
            // and rounded again and a fresh reference replaces the old one.
            if(bitmap == null)
            {
                bitmap = playHistoryView.roundBitmap(playHistoryView.dataManager.getVideoCapture(historyItem));
                SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
                playHistoryView.bitmapCache.put(historyItem.getUrl(), ref);
            }
        } else
        {
            // This is the first bind for this URL. A null result is cached too, inside a
            // reference, so the next bind finds sr, gets null and loads again.
            bitmap = playHistoryView.roundBitmap(playHistoryView.dataManager.getVideoCapture(historyItem));
            SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
            playHistoryView.bitmapCache.put(historyItem.getUrl(), ref);
        }
        // A missing capture falls back to a bundled no-picture drawable, which is decoded on every
        // bind and not cached.
        if(bitmap == null)
            thumbnailBitmap = BitmapFactory.decodeResource(playHistoryView.context.getResources(), R.drawable.browser_playhistorical_nopic);
        else
            thumbnailBitmap = bitmap;
        // The thumbnail is set as the ImageView background, not as its source image.
        holder.thumbnail.setBackgroundDrawable(new BitmapDrawable(thumbnailBitmap));
        holder.title.setText(historyItem.getTitle());
        holder.time.setText(playHistoryView.formatDuration(historyItem.getCurrentPlayTime()));
        holder.saveTime.setText(playHistoryView.formatDate(historyItem.getSaveTime()));
        return view;
    }
}
