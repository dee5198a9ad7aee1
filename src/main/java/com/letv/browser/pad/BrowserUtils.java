/*
 * Stateless static helpers; resources come from the application object, so Browser.onCreate must
 * have run before any call.
 */
package com.letv.browser.pad;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Small helpers of the navigation bar.
 */
public class BrowserUtils {

    /** The page's icon as a drawable, or the default icon when the page has none. */
    public static Drawable getFaviconDrawable(Bitmap icon) {
        Resources res = Browser.getBrowserApp().getResources();
        if (icon == null) {
            return res.getDrawable(R.drawable.favicon_default);
        }
        // Passing the resources sets the drawable's density from the screen, so the icon is scaled
        // to match.
        return new BitmapDrawable(res, icon);
    }

    /** The extra icon has no action yet: the bar never shows one. */
    public static void onExtraIconClick(boolean fromBar, boolean forceIme) {
    }
}
