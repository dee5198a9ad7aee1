/*
 * Animates a page progress bar. Each message moves lastProgress toward progress by progressStep
 * and sets the right edge of progressBounds in proportion to the view width. It then redraws and
 * reschedules itself every 40 ms until the target is reached.
 */
package com.letv.browser.pad;

import android.os.Handler;
import android.os.Message;

class PageProgressHandler extends Handler
{
    
    final PageProgressView progressView;
    
    PageProgressHandler(PageProgressView progressView)
    {
        super();
        this.progressView = progressView;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        // advance the bar step by step until the target progress is reached
        if(msg.what == 42)
        {
            progressView.lastProgress = Math.min(progressView.progress, progressView.lastProgress + progressView.progressStep);
            // Progress uses a 0 to 10000 scale; e.g. a width of 800 and a lastProgress of 2500
            // give right = 200.
            progressView.progressBounds.right = (progressView.getWidth() * progressView.lastProgress) / 10000;
            progressView.invalidate();
            if(progressView.lastProgress < progressView.progress)
                sendMessageDelayed(progressView.handler.obtainMessage(42), 40L);
        }
    }
}
