/*
 * Holds the widgets of one inflated history row; it is stored as the row's tag so recycled rows
 * skip findViewById lookups.
 */
package com.letv.browser.pad;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class PlayHistoryViewHolder
{
    ImageView thumbnail;
    TextView title;
    TextView time;
    ImageView playIcon;
    TextView saveTime;
    ImageButton deleteButton;

    PlayHistoryViewHolder()
    {
    }
}
