/*
 * A single-method listener. The states are plain ints, so implementations compare against 0, 1 and
 * 2.
 */
package com.letv.browser.pad;

/**
 * Hears the URL input's state: 0 normal, 1 highlighted (focused), 2 edited.
 */
public interface NavigationListener {

    void applyState(int state);
}
