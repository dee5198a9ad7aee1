/*
 * Set on the add-bookmark dialog. On any dismiss it writes null straight into the navigation bar's
 * package-visible addBookmarkDialog field, whatever closed the dialog.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

/**
 * Forgets the add-bookmark dialog once it is gone, so the next tap can open a new one.
 */
class DismissListener implements DialogInterface.OnDismissListener {

    final NavigationBarTablet bar;

    DismissListener(NavigationBarTablet bar) {
        this.bar = bar;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        bar.addBookmarkDialog = null;
    }
}
