package com.letv.browser.pad;

import android.os.Handler;
import android.os.Message;

/**
 * Hides its GesturePopup when the hide message (GesturePopup.hideMessage, 10) arrives.
 */
class PopupHideHandler extends Handler
{

    private final GesturePopup popup;

    PopupHideHandler(GesturePopup popup)
    {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if(msg.what == GesturePopup.hideMessage)
            popup.dismiss();
    }
}
