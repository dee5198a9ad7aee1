/*
 * List adapter that shows a ReviewHistory's historyItems as rows of title, URL and a delete
 * button. getView inflates a row only when no recycled view is given, and caches its child views
 * in a HistoryViewHolder kept as the row's tag. Each bind sets the title area's width from the
 * title's measured length and attaches a fresh delete listener for that position. The adapter
 * reads history.historyItems directly, so any change to that list must be followed by
 * notifyDataSetChanged, as removeItem does.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

class HistoryAdapter extends BaseAdapter {

    final ReviewHistory history;
    private boolean showDelete = true;
    private int selectedIndex = -1;
    private int scrollPosition = 0;
    private boolean editMode = false;

    private Context context;

    public HistoryAdapter(ReviewHistory history, Context context) {
        super();
        this.history = history;

        this.context = context;
    }

    /**
     * Out-of-range positions are ignored. After removal, index pos refers to the item that
     * followed the removed one, and that index becomes the selection; removing the first row
     * leaves the selection unchanged.
     */
    public void removeItem(int pos) {
        if (pos < 0 || pos >= history.historyItems.size()) {
            return;
        }
        history.historyItems.remove(pos);
        notifyDataSetChanged();
        if (pos > 0) {
            setSelectedIndex(pos);
        }
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setDeleteMode(boolean showDelete, int scrollPosition) {
        this.showDelete = showDelete;
        if (scrollPosition >= 0) {
            this.scrollPosition = scrollPosition;
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int pos) {
        selectedIndex = pos;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return history.historyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return history.historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HistoryItem item = history.historyItems.get(position);

        HistoryViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_content, null);

            holder = new HistoryViewHolder();

            holder.leftLayout = convertView
                    .findViewById(R.id.leftLayout);

            holder.disView = (RelativeLayout) convertView
                    .findViewById(R.id.mDis);

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.msg_title);
            holder.urlView = (TextView) convertView.findViewById(R.id.msg_url);

            holder.rightLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rightLayout);

            holder.deleteButton = (ImageButton) convertView
                    .findViewById(R.id.button_delete);

            // The holder travels with the recycled view, so later binds skip the findViewById
            // lookups.
            convertView.setTag(holder);

        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        // The title is measured at text size 15 to size the disView area: a title measuring 400
        // reaches the 350 threshold and gets a fixed width of 800, while one measuring 200 wraps
        // its content.
        Paint p = new Paint();
        p.setTextSize(15);
        float itemWidth = p.measureText(item.title);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.disView
                .getLayoutParams();
        if (itemWidth >= 350) {
            lp.width = 800;
        } else {
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        holder.titleView.setText(item.title);
        holder.urlView.setText(item.url);

        holder.deleteButton.setVisibility(View.VISIBLE);

        // A new listener is attached on every bind because recycled rows are reused for other
        // positions; an old listener would carry the wrong position.
        holder.deleteButton
                .setOnClickListener(new HistoryDeleteListener(this, position));

        return convertView;
    }

}
