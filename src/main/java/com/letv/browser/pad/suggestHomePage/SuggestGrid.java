/*
 * A GridView that sets its height from all of its rows instead of the height its parent offers.
 */
package com.letv.browser.pad.suggestHomePage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/***
 * 
 * 搜索框选项
 * 
 * 
 */
public class SuggestGrid extends GridView {

    public SuggestGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid take its full content height. Shifting right by 2
        // keeps the size inside MeasureSpec's 30-bit size field.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }

}
