/*
 * Sends the clicked row's entry from formatValues to onFormatChosen; names and values must share
 * indices.
 */
package com.letv.browser.pad.videoplayer;

import android.view.View;
import android.widget.AdapterView;

class FormatItemClickListener implements AdapterView.OnItemClickListener {

    final FormatListView listView;

    FormatItemClickListener(FormatListView listView) {
        this.listView = listView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.formatListener.onFormatChosen(listView.formatValues[position]);
    }

}
