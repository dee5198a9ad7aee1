/*
 * Declares an empty public class with no members of its own.
 */
package com.letv.browser.pad.playhistory.data;

public class PlayHistoryPlaceholder {
}
