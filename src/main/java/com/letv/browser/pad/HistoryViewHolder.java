/*
 * Cached child views of one history row, stored as the row view's tag so rebinding avoids repeated
 * lookups.
 */
package com.letv.browser.pad;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

class HistoryViewHolder {

    View leftLayout;
    TextView titleView;
    TextView urlView;
    RelativeLayout rightLayout;
    ImageButton deleteButton;
    RelativeLayout disView;
}
