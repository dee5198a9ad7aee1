/*
 * Holds the navigation bar and the page progress bar, both looked up by id once the layout is
 * inflated, and shows, hides and advances the progress bar as a page loads.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bar above the page: the navigation bar and, while a page loads, its progress.
 */
public class TitleBar extends LinearLayout {

    private NavigationBarTablet navigationBar;
    private PageProgressView progressView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children can only be found after inflation, so both fields stay null until this runs
        // and setProgress must not be called before then.
        navigationBar = (NavigationBarTablet) findViewById(R.id.taburlbar);
        progressView = (PageProgressView) findViewById(R.id.progress);
    }

    NavigationBarTablet getNavigationBar() {
        return navigationBar;
    }

    /** Progress 0..100 of the page; the bar shows until the page is complete. */
    void setProgress(int newProgress) {
        // A value of 100 or more hides the bar; anything lower shows it.
        progressView.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        // The progress view gets the value times 100, so 42 becomes 4200.
        progressView.setProgress(newProgress * 100);
    }
}
