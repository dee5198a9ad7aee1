/*
 * A plain holder of two ints. ReviewHistory reads getMode through the list's getListItem to choose
 * between opening and deleting on a click. The direction stays 0 until a vertical move is
 * recorded.
 */
package com.letv.browser.pad;

/**
 * The last D-pad moves on a MessageListView: horizontal 1 play / 2 delete (the mode), vertical
 * 3 up / 4 down (the direction).
 */
class ListItemSelector {

    private int mode;
    private int direction;

    ListItemSelector(int mode) {
        this.mode = mode;
    }

    void setHorizontalMove(int move) {
        mode = move;
    }

    void setVerticalMove(int move) {
        direction = move;
    }

    int getMode() {
        return mode;
    }

    int getDirection() {
        return direction;
    }
}
