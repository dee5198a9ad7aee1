/*
 * Scrolls a title sideways while the view is selected, by posting itself as a repeating Runnable,
 * and snaps back to the start when deselected. The text width and the starting scroll position are
 * taken on the first draw and never measured again.
 */
package com.letv.browser.pad.suggestHomePage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView implements Runnable {

    private int textWidth = 0;
    private int scrollOffset = 0;
    private int baseScrollX;
    private boolean paused = false;
    private boolean running = false;
    private boolean measured = false;

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured) {
            // 文本的宽度
            Paint paint = this.getPaint();
            String str = this.getText().toString();
            textWidth = (int)paint.measureText(str);

            // 记录起始滚动位置
            measured = true;
            baseScrollX = this.getScrollX();
        }
    }

    /** The selected (focused) tile's title scrolls; a deselected one rests at its start. */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        running = selected;
        // Removing pending runs first keeps at most one loop alive when setSelected(true) repeats.
        removeCallbacks(this);
        if (running) {
            post(this);
        } else {
            scrollOffset = 0;
            scrollTo(baseScrollX, 0);
        }
    }

    @Override
    public void run() {
        if (running) {
            // The offset climbs 5 px every 150 ms. With text 200 px wide in a 100 px view, it runs
            // to 195, then jumps to -100 so the text re-enters from the right.
            if (scrollOffset >= textWidth) {
                scrollOffset = -this.getWidth();
            }

            this.scrollTo(baseScrollX + scrollOffset, 0);
            scrollOffset += 5;
            this.postDelayed(this, 150);
        }
    }
}
