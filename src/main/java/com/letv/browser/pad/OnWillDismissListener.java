/*
 * A callback with no arguments, so implementations must reach any state they need through their
 * own fields.
 */
package com.letv.browser.pad;

/**
 * Told when the tab switcher is about to be closed.
 */
public interface OnWillDismissListener {

    void onWillDismiss();
}
