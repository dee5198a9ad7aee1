/*
 * Moves the adapter's focus row to the newly selected position, then calls onFormatChanged. It
 * does nothing until setFormats has created an adapter.
 */
package com.letv.browser.pad.videoplayer;

import android.view.View;
import android.widget.AdapterView;

class FormatItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final FormatListView listView;

    FormatItemSelectedListener(FormatListView listView) {
        this.listView = listView;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (listView.adapter != null) {
            listView.adapter.setSelectedIndex(position);
            listView.formatListener.onFormatChanged();
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

}
