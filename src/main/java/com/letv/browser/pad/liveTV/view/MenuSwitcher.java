/*
 * A focusable row that shows its XML text as a title followed by the selected entry of
 * android:entries. LEFT and RIGHT move the index with wrap-around, redraw the row and pass the new
 * index to the listener. setValue sets the index without notifying anyone.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A settings row "title  < option >": LEFT and RIGHT step through the options given by
 * android:entries, wrapping round, and report the new index.
 */
public class MenuSwitcher extends TextView {

    public interface OnSettingChangedListener {
        void onSettingChanged(View settingView, int value);
    }

    private final CharSequence mTitle;
    private final CharSequence[] mEntries;
    private int mValue;
    private OnSettingChangedListener mListener;

    public MenuSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML text is captured before setValue overwrites it, so the title survives every
        // redraw.
        mTitle = getText();
        // Reads the standard entries attribute directly, so the options come from the layout
        // rather than from code.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.entries });
        mEntries = a.getTextArray(0);
        a.recycle();
        setFocusable(true);
        setValue(0);
    }

    public void setOnSettingChangedListener(OnSettingChangedListener listener) {
        mListener = listener;
    }

    public void setValue(int value) {
        mValue = value;
        // value must lie in 0..entries-1, and the index is not checked here.
        setText(mTitle + "   < " + mEntries[value] + " >");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Stepping left adds length - 1 instead of subtracting 1, so the modulo never sees a
            // negative number. With 3 entries, LEFT from 0 gives (0 + 2) % 3 = 2, and RIGHT from 2
            // gives (2 + 1) % 3 = 0.
            int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? mEntries.length - 1 : 1;
            setValue((mValue + step) % mEntries.length);
            if (mListener != null) {
                mListener.onSettingChanged(this, mValue);
            }
            // Consumes the key so that focus does not move to a neighbouring view.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
