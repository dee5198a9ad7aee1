/*
 * A single callback with no arguments or result; implementers decide what follows.
 */
package com.letv.browser.pad;

/**
 * Told when the last entry of a history list is gone.
 */
interface AllDeleteListener {

    void onAllDelete();
}
