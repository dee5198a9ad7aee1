/*
 * A Gallery whose only change is that its constructor makes it non-focusable; this two-argument
 * constructor is the one layout inflation calls.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The tab switcher's row of tabs. It never takes focus itself: the switcher's focus view holds
 * the focus and hands it the keys.
 */
public class CustomGallery extends Gallery {

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }
}
