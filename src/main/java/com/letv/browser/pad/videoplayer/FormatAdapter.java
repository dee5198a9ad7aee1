/*
 * List adapter for stream formats, reading names and the context from its FormatListView. Two row
 * markers work independently. selectedIndex shows the focus frame and moves with the list
 * selection. currentIndex colours the text of the format now playing.
 */
package com.letv.browser.pad.videoplayer;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.browser.pad.R;

/**
 * 码流切换适配器
 */
class FormatAdapter extends BaseAdapter {

    /**
     * Must be set before the list requests views, because getCount and getView read through it.
     */
    FormatListView listView;

    private int selectedIndex;

    /**
     * Row of the playing format, or -1 when none matched, in which case every row stays white.
     */
    int currentIndex;

    @Override
    public int getCount() {
        // Zero rows until formatNames is set.
        return listView.formatNames == null ? 0 : listView.formatNames.length;
    }

    /**
     * 设置码流索引
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused.
        View view = LayoutInflater.from(listView.context).inflate(R.layout.format_item, null);
        View focus = view.findViewById(R.id.focus);

        final TextView tv = (TextView) view.findViewById(R.id.mformat);
        tv.setText(listView.formatNames[position]);

        if (position == selectedIndex) {
            focus.setVisibility(View.VISIBLE);
        } else {
            focus.setVisibility(View.INVISIBLE);
        }

        if (position == currentIndex) {
            tv.setTextColor(listView.context.getResources().getColor(R.color.current_format));
        } else {
            tv.setTextColor(Color.WHITE);
        }

        return view;
    }
}
