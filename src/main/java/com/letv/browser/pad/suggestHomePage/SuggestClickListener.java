/*
 * Submits the tapped row's text as a search through the input view of the adapter's task. It holds
 * the row's TextView so the text is read at click time.
 */
package com.letv.browser.pad.suggestHomePage;

import android.view.View;
import android.widget.TextView;

/***
 * 
 * 列表项点击事件
 * 
 * 
 */
class SuggestClickListener implements View.OnClickListener {

    final SuggestAdapter adapter;
    private final TextView suggestText;

    SuggestClickListener(SuggestAdapter adapter, TextView suggestText) {
        this.adapter = adapter;
        this.suggestText = suggestText;
    }

    @Override
    public void onClick(View view) {
        adapter.task.inputView.submitQuery(suggestText.getText().toString());
    }
}
