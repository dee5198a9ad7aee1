/*
 * Shows a BookmarkView as the whole content; all favorites logic, including loading in its
 * constructor, lives there.
 */
package com.letv.browser.pad;

import android.app.Activity;
import android.os.Bundle;

/**
 * The favorites screen, started by BrowserController.getBookmarksIntent.
 */
public class BookmarkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new BookmarkView(this));
    }
}
