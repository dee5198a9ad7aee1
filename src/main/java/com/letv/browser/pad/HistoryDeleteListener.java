/*
 * Click handler for a row's delete button that asks the ReviewHistory to delete the item at the
 * position captured when the row was bound.
 */
package com.letv.browser.pad;

import android.view.View;

class HistoryDeleteListener implements View.OnClickListener {
    private final int position;
    final HistoryAdapter adapter;

    HistoryDeleteListener(HistoryAdapter histAdapter, int pos) {
        adapter = histAdapter;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        adapter.history.deleteItem(position);
    }
}
