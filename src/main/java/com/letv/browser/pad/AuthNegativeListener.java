/*
 * Reports the sign-in dialog's negative button to the same cancel callback that a dialog cancel
 * uses, and skips the call when that callback is unset.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

class AuthNegativeListener implements DialogInterface.OnClickListener {
    final HttpAuthDialog authDialog;

    AuthNegativeListener(HttpAuthDialog authDialog) {
        this.authDialog = authDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (authDialog.cancelListener != null) {
            authDialog.cancelListener.onCancel();
        }
    }
}
