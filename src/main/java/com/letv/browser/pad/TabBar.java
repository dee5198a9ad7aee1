/*
 * Lays out a strip of tab views for the browser's tabs beside a new-tab button, and routes clicks
 * on them to TabManager and BrowserControls. tabViews maps each Tab to its TabView: reloadTabs and
 * addTab fill it through createTabView, and removeTab starts a shrink-and-fade animation whose
 * TabCloseListener later removes the view, drops the entry and calls onTabClosed. The animating
 * flag is set for the length of that animation, and it blocks tab selection by click until the
 * animation ends. Unless quick controls are on, onMeasure and onLayout reserve room for the
 * new-tab button.
 */
package com.letv.browser.pad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View for the tab bar.
 */
public class TabBar extends RelativeLayout implements View.OnClickListener {

    TabScrollView tabScrollView;

    TabManager tabManager;
    TabModel tabModel;
    BrowserControls browserControls;
    /**
     * Entries are added in createTabView and removed by reloadTabs or when a close animation ends.
     */
    Map<Tab, TabView> tabViews;

    Activity activity;
    /**
     * Pixel width given to each TabView; it is read again on every configuration change.
     */
    int tabWidth;

    private ImageView coverView;

    private int lastX = 0;
    private int lastY = 0;
    private ImageView newTabButton;
    /**
     * Room to the right of the scroll view for the new-tab button; it stays -1 until the first
     * layout.
     */
    private int rightOffset;
    private int tabOverlap;
    private int tabAddOverlap;
    private int tabSlice;
    private boolean useQuickControls;
    private final Paint fillPaint = new Paint();
    private final Paint overlayPaint = new Paint();
    private final Paint focusPaint = new Paint();
    private final Matrix scaleMatrix = new Matrix();
    private final Matrix tempMatrix = new Matrix();

    /**
     * True from the start of a close animation until TabCloseListener clears it.
     */
    boolean animating = false;
    boolean tabsEnabled = true;

    public TabBar(Activity activity, TabManager tabManager, BrowserControls browserControls) {
        super(activity);
        this.activity = activity;
        this.tabManager = tabManager;
        this.tabModel = tabManager.getTabModel();
        this.browserControls = browserControls;
        Resources resources = activity.getResources();
        tabWidth = (int)resources.getDimension(R.dimen.tab_width);
        tabViews = new HashMap<Tab, TabView>();
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.tab_bar, this);

        tabScrollView = (TabScrollView) findViewById(R.id.tabs);
        newTabButton = (ImageView) findViewById(R.id.newtab);
        newTabButton.setOnClickListener(this);

        coverView = (ImageView) findViewById(R.id.cover);
        
        // Runs only after tabScrollView and tabModel are assigned, because reloadTabs and
        // createTabView use both.
        reloadTabs(this.tabManager.getTabs());
        rightOffset = -1;
        tabOverlap = (int) resources.getDimension(R.dimen.tab_overlap);
        tabAddOverlap = (int) resources.getDimension(R.dimen.tab_addoverlap);
        tabSlice = (int) resources.getDimension(R.dimen.tab_slice);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setAntiAlias(true);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(resources.getDimension(R.dimen.tab_focus_stroke));
        focusPaint.setAntiAlias(true);
        focusPaint.setColor(resources.getColor(R.color.tabFocusHighlight));
    }

    public ImageView getCover()
    {
        return this.coverView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        tabWidth = (int)activity.getResources().getDimension(R.dimen.tab_width);
        tabScrollView.updateLayout();
    }

    void setUseQuickControls(boolean useQuickControls) {
        this.useQuickControls = useQuickControls;
    }

    int getTabCount() {
        return tabViews.size();
    }

    void reloadTabs(List<Tab> initTabs) {
        tabScrollView.clearTabs();
        tabViews.clear();
        for (Tab t : initTabs) {
            TabView tv = createTabView(t);
            tabScrollView.addTab(tv);
        }
        tabScrollView.setSelectedTab(tabModel.getCurrentPosition());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (!useQuickControls) {
            // Without quick controls the bar reports tabAddOverlap pixels less than it measured,
            // e.g. 800 - 20 = 780.
            width -= tabAddOverlap;
        }
        setMeasuredDimension(width, getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int paddingTop = getPaddingTop();
        final int paddingLeft = getPaddingLeft();
        int scrollWidth = tabScrollView.getMeasuredWidth();
        final int barWidth = r - l;
        final int maxWidth = barWidth - paddingLeft;

        if (useQuickControls) {
            rightOffset = 0;
        } else {
            // Example with paddingLeft 0: a 60-wide button and an overlap of 20 give rightOffset
            // 40. If maxWidth is 800 and the scroll view measured 790, only 10 pixels are left, so
            // the scroll view is narrowed to 760 and the button spans 740 to 780.
            rightOffset = newTabButton.getMeasuredWidth() - tabAddOverlap;
            if ((maxWidth - scrollWidth) < rightOffset) {
                scrollWidth = maxWidth - rightOffset;
            }
        }
        // b - t is the bar's own height, so each child runs from paddingTop to the bar's bottom
        // edge.
        tabScrollView.layout(paddingLeft, paddingTop, paddingLeft + scrollWidth, b - t);
        if (!useQuickControls) {
            newTabButton.layout(paddingLeft + scrollWidth - tabAddOverlap, paddingTop,
                    paddingLeft + scrollWidth + rightOffset - tabAddOverlap, b - t);
        }
    }

    @Override
    public void onClick(View view) {
        // TabView tags itself with 1, because its titleLayout is the TabView returned by inflate,
        // so a TabView click selects here before the branches below run.
        Object tag = view.getTag();
        // the title layout of a tab view is tagged with 1
        if (tag != null && tag instanceof Integer && 1 == (Integer) tag) {
            if (!animating) {
                selectTabView(view);
            }
        }
        if (newTabButton == view) {
            tabManager.openNewTab();
        } else if (tabScrollView.getSelectedTab() == view) {
            if (useQuickControls) {
                // A shown title bar is hidden only for a non-incognito tab. Otherwise quick
                // controls start URL editing, and the normal mode shows the title bar.
                if (browserControls.isTitleBarShowing() && !isCurrentTabIncognito()) {
                    browserControls.hideTitleBar();
                } else {
                    browserControls.stopScrolling();
                    browserControls.editUrl(false, false);
                }
            } else {
                if (browserControls.isTitleBarShowing() && !isCurrentTabIncognito()) {
                    browserControls.hideTitleBar();
                } else {
                    handleBackAction();
                }
            }
        } else if (view instanceof TabView) {
            // Clicks on tabs are ignored while a close animation runs.
            if (animating) {
                return;
            }
            selectTabView(view);
        }
    }

    private void selectTabView(View view) {
        Tab tab = ((TabView) view).tab;
        int position = tabModel.getTabPosition(tab);
        // Skips a tab the model reports at a negative position, and the tab that is already
        // current, so a second click does not switch tabs again.
        if (position != tabModel.getCurrentPosition() && position >= 0) {
            tabScrollView.setSelectedTab(position);
            tabManager.switchToTab(tab);
            setTabViewFocused(tab);
        }
    }

    private void handleBackAction() {
        browserControls.stopScrolling();
        browserControls.showTitleBar();
    }

    private TabView createTabView(Tab t) {
        TabView tv = new TabView(this, activity, t);
        // A second call for the same Tab replaces its map entry with the new view.
        tabViews.put(t, tv);
        tv.setOnClickListener(this);
        return tv;
    }

    public TabScrollView getTabScrollView() {
        return tabScrollView;
    }

    private void animateTabClose(Tab tab, TabView tv) {
        animating = true;
        ObjectAnimator animX = ObjectAnimator.ofFloat(tv, "scaleX", 1, 0);
        ObjectAnimator animY = ObjectAnimator.ofFloat(tv, "scaleY", 1, 0);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(tv, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animX, animY, fadeOut);
        // Lasts 150 ms. The view and its map entry are removed only when TabCloseListener sees the
        // end, so the view stays in tabViews while it shrinks.
        set.setDuration(150);
        set.addListener(new TabCloseListener(this, tv, tab));
        set.start();
    }

    private void attachTabView(Tab tab, TabView tv) {
        tabScrollView.addTab(tv);
    }

    public void updateThumbnail(Tab t, Bitmap thumbnail) {
        TabView tv = tabViews.get(t);
        if (tv != null) {
            // BrowserControls turns the thumbnail into the favicon drawable; a tab with no view is
            // ignored.
            Drawable d = browserControls.getFaviconDrawable(thumbnail);
            tv.setFavicon(d);
        }
    }

    public void addTab(Tab t) {
        TabView tv = createTabView(t);
        attachTabView(t, tv);
    }

    public void removeTab(Tab tab) {
        TabView tv = tabViews.get(tab);
        if (tv != null) {
            animateTabClose(tab, tv);
        } else {
            tabViews.remove(tab);
        }
    }

    public void updateTabTitle(Tab t, String url, String title) {
        TabView tv = tabViews.get(t);
        if (tv != null) {
            if (title != null) {
                // A non-null title wins, even an empty one; the URL is used only when the title is
                // null, and if both are null the old title stays.
                tv.setTitle(title);
            } else if (url != null) {
                // No title yet: derive one from the URL
                tv.setTitle(TitleFormatter.format(url));
            }
            tv.updateIcons();
        }
    }

    private boolean isCurrentTabIncognito() {
        Tab tab = tabModel.getCurrentTab();
        // No current tab counts as not incognito.
        return tab != null ? tab.isIncognito() : false;
    }

    public void setTabViewFocused(Tab tab) {
        if (tab != null) {
            TabView tv = tabViews.get(tab);
            if (tv != null) {
                // The children are made unfocusable for the requestFocus call, so none of them can
                // take the focus, and are then made focusable again.
                setTabViewFocusable(tv, false);
                tv.requestFocus();
                setTabViewFocusable(tv, true);
            }
        }
    }

    public void setTabViewCloseFocused(Tab tab) {
        if (tab != null) {
            TabView tv = tabViews.get(tab);
            if (tv != null) {
                tv.closeButton.requestFocus();
            }
        }
    }

    private void setTabViewFocusable(TabView tv, boolean focusable) {
        final int childCount = tv.getChildCount();
        for (int i = 0; i < childCount; i++) {
            tv.getChildAt(i).setFocusable(focusable);
        }
        // titleLayout is the TabView itself, so this always leaves the TabView focusable, whatever
        // the flag says.
        tv.titleLayout.setFocusable(true);
    }
}
