/*
 * onFinishInflate wires the bar from the inflated layout, so R.id.url, R.id.tab_switcher and that
 * button's dec and tabCount children must exist there. The bar is its own click and editor-action
 * listener. uiController is never assigned in this class, so something else must set it before a
 * click or focus change. onTabChanged fills the input and then hands the buttons and icon to the
 * subclass hooks.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.browser.pad.suggestHomePage.CustomHomePageInput;

/**
 * The navigation bar: the URL input, which shows the current tab's address and loads what is
 * typed, and the tab switcher button with the tab count. Subclasses add their buttons.
 */
public abstract class NavigationBarBase extends LinearLayout implements View.OnClickListener,
        TextView.OnEditorActionListener {

    protected BrowserController uiController;
    protected TitleBar titleBar;
    protected CustomHomePageInput urlInput;
    private View tabSwitcherButton;
    private TextView tabCountView;

    public NavigationBarBase(Context context) {
        super(context);
    }

    public NavigationBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's url view must be a CustomHomePageInput, or the cast throws.
        urlInput = (CustomHomePageInput) findViewById(R.id.url);
        urlInput.setOnEditorActionListener(this);
        tabSwitcherButton = findViewById(R.id.tab_switcher);
        tabSwitcherButton.setOnClickListener(this);
        ((TextView) tabSwitcherButton.findViewById(R.id.dec)).setText(R.string.all_tabs);
        tabCountView = (TextView) tabSwitcherButton.findViewById(R.id.tabCount);
    }

    public void setTitleBar(TitleBar bar) {
        titleBar = bar;
    }

    /**
     * Does nothing here; a subclass can override it.
     */
    public void dismissMenuTip() {
    }

    public abstract void clearGoHover();

    public abstract void updateNavigationState(Tab t);

    public abstract void setCurrentUrlIsBookmark(boolean isBookmark);

    public abstract void setFavicon(Bitmap icon);

    public abstract void onUrlCleared();

    public abstract void onPageStarted();

    public abstract void onPageFinished();

    /** Shows the tab's address, buttons and icon. */
    public void onTabChanged(Tab t) {
        // While the input has focus the user's typing is left alone. setFocusState(false) puts the
        // address back later.
        if (!urlInput.hasFocus()) {
            urlInput.setText(t.getUrl());
        }
        updateNavigationState(t);
        setFavicon(t.getFavicon());
    }

    void setTabCount(int count) {
        tabCountView.setText(String.valueOf(count));
        // Made visible on each update; nothing in this class hides it again.
        tabCountView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == tabSwitcherButton) {
            uiController.getUi().showTabSwitcher();
        }
    }

    /** Leaving the input without loading puts the current tab's address back. */
    protected void setFocusState(boolean focused) {
        Tab tab = uiController.getCurrentTab();
        // Gaining focus changes nothing. With no current tab, the input keeps whatever text it
        // has.
        if (!focused && tab != null) {
            urlInput.setText(tab.getUrl());
        }
    }

    /** Confirming the input (Enter or the keyboard's Go) loads what was typed. */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // actionId and event are ignored, so any editor action submits. Returning true marks the
        // action handled, so the keyboard's default handling doesn't also run.
        urlInput.submitQuery(urlInput.getText().toString());
        return true;
    }
}
