/*
 * Turns a JSON array of navigation items into grid tiles that show each name and, when hasIcons is
 * set, an icon. loadIcons fills the icons array on a pool thread, one position at a time, from
 * <dir>/<position>.png or by download. It then calls notifyDataSetChanged on the main thread, and
 * getView draws whatever icons are there so far, with a placeholder for the rest.
 */
package com.letv.browser.pad.suggestHomePage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.browser.pad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;

/**
 * The tiles of one navigation grid: each item's icon and name.
 */
class NavigationAdapter extends BaseAdapter {

    private final Context context;
    private final JSONArray items;
    private final boolean hasIcons;
    /**
     * Indexed by position and sized once from items. It is written by the loader thread and read
     * by getView on the main thread.
     */
    private final Bitmap[] icons;

    NavigationAdapter(Context context, JSONArray items, boolean hasIcons) {
        this.context = context;
        this.items = items;
        this.hasIcons = hasIcons;
        icons = new Bitmap[items.length()];
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject gives null for an entry that is not an object, and HomePage's click
        // handler casts this value.
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tile = convertView;
        if (tile == null) {
            tile = LayoutInflater.from(context).inflate(R.layout.navigation_item, parent, false);
        }
        ((TextView) tile.findViewById(R.id.nav_title)).setText(items.optJSONObject(position).optString("name"));
        ImageView icon = (ImageView) tile.findViewById(R.id.nav_icon);
        // Without icons the image view is removed from the layout, so the name alone fills the
        // tile.
        icon.setVisibility(hasIcons ? View.VISIBLE : View.GONE);
        if (icons[position] != null) {
            icon.setImageBitmap(icons[position]);
        } else {
            // Placeholder shown until loadIcons has stored this position's bitmap, or kept for
            // good if both the file and the download fail.
            icon.setImageResource(R.drawable.nav_icon_default);
        }
        return tile;
    }

    /**
     * Reads each tile's icon from dir (file name: its position), downloading the missing ones into
     * it first. The tiles show them as they come.
     */
    void loadIcons(final File dir) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Creates the folder on first use so that the save below has somewhere to write.
                dir.mkdirs();
                for (int i = 0; i < icons.length; i++) {
                    // Files are named by position, e.g. the third tile uses 2.png, so reordering
                    // the JSON maps old icons to other tiles.
                    File file = new File(dir, i + ".png");
                    Bitmap bitmap = null;
                    if (file.exists()) {
                        // decodeFile gives null for an unreadable file, and that null falls
                        // through to a fresh download.
                        bitmap = BitmapFactory.decodeFile(file.getPath());
                    }
                    if (bitmap == null) {
                        bitmap = NavigationLoader.downloadBitmap(items.optJSONObject(i).optString("icon"));
                        if (bitmap != null) {
                            // Only downloaded bitmaps are written. A file that decoded is left as
                            // it is.
                            save(bitmap, file);
                        }
                    }
                    icons[i] = bitmap;
                    // One progress call per item, so each tile redraws as soon as its own icon is
                    // ready rather than after the whole batch.
                    publishProgress();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                // Runs on the main thread, where the adapter may tell the grid to redraw.
                notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void save(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG ignores the quality value, so the cached copy is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // A failed write is only logged, and the icon is then downloaded again on the next
            // load.
            e.printStackTrace();
        }
    }
}
