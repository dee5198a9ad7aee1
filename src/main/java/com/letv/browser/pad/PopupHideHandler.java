/*
 * Messages are handled on the looper of the thread that creates this handler. Sending
 * GesturePopup.hideMessage, delayed or not, closes the popup there; any other message is ignored.
 */
package com.letv.browser.pad;

import android.os.Handler;
import android.os.Message;

/**
 * Dismisses its GesturePopup when the hide message arrives.
 */
class PopupHideHandler extends Handler {

    final GesturePopup popup;

    PopupHideHandler(GesturePopup popup) {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == GesturePopup.hideMessage) {
            popup.dismiss();
        }
    }
}
