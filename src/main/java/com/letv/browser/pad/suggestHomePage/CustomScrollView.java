/*
 * Makes ScrollView's protected computeVerticalScrollRange callable from outside, giving the total
 * height of the scrollable content.
 */
package com.letv.browser.pad.suggestHomePage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/***
 * 
 * 自定义滚动View
 * 
 * 
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /***
     * 获取垂直滚动的总范围
     * 
     * @return
     */
    public int getTotalVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

}
