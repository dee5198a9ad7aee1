/*
 * Keeps a message id, a duration and the last Toast shown, so that the next show or a cancel can
 * hide it.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast whose message and duration are set before it is shown, and that can be cancelled.
 */
public class CustomToast {

    private final Context context;
    private Toast toast;
    private int messageRes;
    private int duration = Toast.LENGTH_SHORT;

    public CustomToast(Context context) {
        this.context = context;
    }

    public void setMessage(int resId) {
        messageRes = resId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        // Cancelling first means repeated shows replace the visible toast instead of queueing
        // behind it.
        cancel();
        toast = Toast.makeText(context, messageRes, duration);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
