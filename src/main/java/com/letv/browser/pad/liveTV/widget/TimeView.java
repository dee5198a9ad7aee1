/*
 * A digital clock whose setText ignores the text it is given and shows the current time instead,
 * in 12- or 24-hour form.
 */
package com.letv.browser.pad.liveTV.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.Calendar;

public class TimeView extends LetvDigitalClock {
    private boolean mForce24Hour = false;

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switches the clock to the 24-hour format.
     */
    public void show24Format(boolean onAirClock, BufferType type) {
        // Nothing here clears this flag, so once it is set the clock stays in 24-hour form
        // whatever the system setting is.
        mForce24Hour = true;
        setTypeface(null);
        // Passing the current text back through setText redraws the clock at once in the new
        // format.
        setText(getText(), type);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty text leaves the display as it is; otherwise the system 24-hour setting decides the
        // format unless show24Format has forced it.
        if (TextUtils.isEmpty(text) == false) {
            if (mForce24Hour == false && DateFormat.is24HourFormat(getContext()) == false) {
                super.setText(DateFormat.format("hh:mm", Calendar.getInstance()), type);
            } else {
                super.setText(DateFormat.format("kk:mm", Calendar.getInstance()), type);
            }
        }
    }

}
