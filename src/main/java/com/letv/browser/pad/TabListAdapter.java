/*
 * Feeds the tab switcher list from the tab list it is given, read directly and not copied, plus
 * one row past the end that stands for opening a new tab. getItem returns null for that extra row,
 * and getView uses the null to pick the new-tab label instead of a tab title.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The tab switcher's entries: one per tab, and a last one for a new tab.
 */
class TabListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Tab> tabs;

    TabListAdapter(Context context, List<Tab> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // The extra row is the new-tab entry, so an empty tab list still shows one row.
        return tabs.size() + 1;
    }

    /** The tab at the position, or null for the new-tab entry. */
    @Override
    public Object getItem(int position) {
        return position < tabs.size() ? tabs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one; the tab_switcher_item layout's root must
        // be a TextView or the cast fails.
        TextView item = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.tab_switcher_item, parent, false));
        Tab tab = (Tab) getItem(position);
        if (tab == null) {
            item.setText(R.string.open_new_tab);
        } else {
            item.setText(tab.getTitle() != null ? tab.getTitle() : TitleFormatter.format(tab.getUrl()));
        }
        return item;
    }
}
