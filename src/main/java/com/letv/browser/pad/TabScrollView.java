/*
 * Lays tab views out in a horizontal row inside a scroll view and marks one of them as selected by
 * its index. Adding, removing and clearing tabs keep that index on the same view, or at -1 when
 * none is selected.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The tab bar's row of tab views, scrolling sideways when they do not fit; one of them is
 * selected (activated).
 */
public class TabScrollView extends HorizontalScrollView {

    private final LinearLayout contentView;
    /**
     * Index of the activated child in contentView; -1 means none.
     */
    private int selected = -1;

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        // The row takes its content's width, so it can grow wider than the scroll view and be
        // scrolled; its height fills the bar.
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    void addTab(View tab) {
        contentView.addView(tab);
        // A newly added tab starts unselected; selection changes only through setSelectedTab.
        tab.setActivated(false);
    }

    void removeTab(View tab) {
        int position = contentView.indexOfChild(tab);
        // Keeps selected on the same view: with the third tab (2) selected, removing the first
        // moves it to 1, and removing the selected tab leaves none. A view not in the row gives -1
        // and changes nothing.
        if (position == selected) {
            selected = -1;
        } else if (position >= 0 && position < selected) {
            selected--;
        }
        contentView.removeView(tab);
    }

    void clearTabs() {
        contentView.removeAllViews();
        selected = -1;
    }

    void setSelectedTab(int position) {
        // The old view is deactivated first, so at most one tab is activated; a position outside
        // the row activates none.
        View old = getSelectedTab();
        if (old != null) {
            old.setActivated(false);
        }
        selected = position;
        View tab = getSelectedTab();
        if (tab != null) {
            tab.setActivated(true);
        }
    }

    View getSelectedTab() {
        // getChildAt returns null for -1 or any index outside the row, so callers must check for
        // null.
        return contentView.getChildAt(selected);
    }

    /** Applies the tab width again, e.g. after a configuration change. */
    void updateLayout() {
        // Every child must be a TabView, or the cast fails.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            ((TabView) contentView.getChildAt(i)).updateLayoutParams();
        }
    }
}
