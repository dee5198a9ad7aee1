/*
 * Keeps the open tabs in order and tracks the current one as an index into that list.
 */
package com.letv.browser.pad;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs in bar order and which of them is current.
 */
public class TabModel {

    private final List<Tab> tabs = new ArrayList<Tab>();
    /**
     * -1 means no tab is current; getCurrentTab then returns null.
     */
    private int currentPosition = -1;

    /**
     * Returns the live list, so callers see changes at once and their own changes take effect in
     * place.
     */
    List<Tab> getTabs() {
        return tabs;
    }

    public int getTabCount() {
        return tabs.size();
    }

    /** The tab at a position, or null outside the list. */
    public Tab getTab(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public int getTabPosition(Tab tab) {
        return tabs.indexOf(tab);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Tab getCurrentTab() {
        return getTab(currentPosition);
    }

    void addTab(Tab tab) {
        // Appending at the end leaves currentPosition pointing at the same tab.
        tabs.add(tab);
    }

    void setCurrentTab(Tab tab) {
        // A tab that is not in the list makes the position -1.
        currentPosition = tabs.indexOf(tab);
    }

    /** Removes a tab; the current tab keeps being current wherever it moves to. */
    void removeTab(Tab tab) {
        Tab current = getCurrentTab();
        tabs.remove(tab);
        // The index is looked up again after the removal: with A, B, C open and C current,
        // removing A moves current from 2 to 1, and removing the current tab itself gives -1.
        currentPosition = tabs.indexOf(current);
    }
}
