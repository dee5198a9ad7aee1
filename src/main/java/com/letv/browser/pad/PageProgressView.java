/*
 * An ImageView that draws its drawable clipped to a horizontal bar whose width tracks page load
 * progress. setProgress records the previous value, the new value and a per-step delta, then
 * restarts the handler's message 42. onLayout sizes the bar from lastProgress, and onDraw paints
 * only that rectangle.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PageProgressView extends ImageView {

    public PageProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageProgressView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Set in onLayout and moved on by PageProgressHandler, from lastProgress.
     */
    Rect progressBounds;

    private void init(Context context) {
        progressBounds = new Rect(0, 0, 0, 0);
        lastProgress = 0;
        progress = 0;
        handler = new PageProgressHandler(this);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        progressBounds.left = 0;
        // Progress is scaled out of 10000; for example, an 800px-wide view with lastProgress 5000
        // gets right = 400.
        progressBounds.right = (right - left) * lastProgress / 10000;
        progressBounds.top = 0;
        progressBounds.bottom = bottom - top;
    }

    int lastProgress;
    int progress;
    int progressStep;
    Handler handler;

    void setProgress(int p) {
        lastProgress = progress;
        progress = p;
        // The step is a tenth of the jump: going from 2000 to 7000 gives a step of 500, and
        // integer division drops any remainder.
        progressStep = (progress - lastProgress) / 10;
        // Removing pending message 42 first keeps a single update chain running when calls arrive
        // faster than it finishes.
        handler.removeMessages(42);
        handler.sendEmptyMessage(42);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        d.setBounds(progressBounds);
        d.draw(canvas);
    }
}
