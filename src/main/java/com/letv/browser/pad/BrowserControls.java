/*
 * Seven calls the tab bar makes on its screen; BaseUi answers them with title bar visibility, URL
 * editing, favicon drawables and cleanup of closed tabs.
 */
package com.letv.browser.pad;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * What the tab bar asks of the screen around it.
 */
public interface BrowserControls {

    boolean isTitleBarShowing();

    void showTitleBar();

    void hideTitleBar();

    void stopScrolling();

    void editUrl(boolean clearInput, boolean forceIme);

    Drawable getFaviconDrawable(Bitmap icon);

    void onTabClosed(Tab tab);
}
