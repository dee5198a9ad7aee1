/*
 * A filter that leaves the suggestion list unchanged. It ignores the typed constraint and passes
 * back the task's current list, creating an empty one if there is none.
 */
package com.letv.browser.pad.suggestHomePage;

import android.widget.Filter;

import java.util.ArrayList;

/***
 * 
 * 关键字过滤
 * 
 * 
 */
class SuggestFilter extends Filter {

    final SuggestAdapter adapter;

    SuggestFilter(SuggestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();

        if (adapter.task.suggestions == null) {
            adapter.task.suggestions = new ArrayList<String>();
        }
        filterResults.values = adapter.task.suggestions;
        filterResults.count = adapter.task.suggestions.size();

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Only redraws the rows. The results go unused because the adapter reads the task's list
        // directly.
        adapter.notifyDataSetChanged();
    }

}
