/*
 * Compound view that wraps a ListView of stream formats. setFormats stores parallel name and value
 * arrays, builds a new FormatAdapter that points back at this view, and finds the current row by
 * value. The click and selection listeners installed in init read those arrays and forward to
 * formatListener, which must be set before the user picks a row.
 */
package com.letv.browser.pad.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.letv.browser.pad.R;

import java.util.Arrays;

public class FormatListView extends RelativeLayout {

    Context context;
    private ListView formatList;
    String[] formatNames;    // 码流名称
    String[] formatValues;   // 码流值
    FormatAdapter adapter;
    FormatSelectionListener formatListener;  // 码流选择事件回调


    public FormatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.format_list, null);
        addView(view);
        formatList = (ListView) view.findViewById(R.id.mFormatList);
        // A transparent selector leaves all highlighting to the adapter's focus view and text
        // colour.
        formatList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        formatList.setOnItemClickListener(new FormatItemClickListener(this));
        formatList.setOnItemSelectedListener(new FormatItemSelectedListener(this));
    }


    public void setOnFormatSelectedListener(FormatSelectionListener listener) {
        this.formatListener = listener;
    }

    /**
     * 设置码流列表: names are shown, values are sent on a click, and the row whose value is
     * current gets the current-format colour.
     */
    public void setFormats(String[] names, String[] values, String current) {
        formatNames = names;
        formatValues = values;
        // A new adapter per call starts with the focus row at 0.
        adapter = new FormatAdapter();
        adapter.listView = this;
        // Example: values {a, b, c} with current b gives 1; a current value absent from the array,
        // or null values, gives -1.
        adapter.currentIndex = values == null ? -1 : Arrays.asList(values).indexOf(current);
        formatList.setAdapter(adapter);
    }
}
