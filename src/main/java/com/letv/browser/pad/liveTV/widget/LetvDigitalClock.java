/*
 * A TextView clock that writes the current time in 24-hour or 12-hour form, following the user's
 * setting, when attached. It then reschedules itself for the start of each next minute, and the
 * pending tick is removed on detach.
 */
package com.letv.browser.pad.liveTV.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A clock: shows the time of day and updates it at each new minute while attached.
 */
public class LetvDigitalClock extends TextView {

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            setText(DateFormat.format(DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "hh:mm",
                    Calendar.getInstance()));
            // The delay runs to the next whole minute, e.g. 45,000 ms into the current minute
            // gives 60,000 - 45,000 = 15,000 ms, so the display changes when the minute does.
            postDelayed(mTicker, 60 * 1000 - System.currentTimeMillis() % (60 * 1000));
        }
    };

    public LetvDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Draws the time at once on attach, without waiting for the first minute boundary, and
        // starts the chain of reposts.
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending tick so that the clock stops rescheduling itself after it leaves the
        // window.
        removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }
}
