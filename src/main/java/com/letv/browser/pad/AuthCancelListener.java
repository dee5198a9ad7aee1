/*
 * Forwards a cancel of the sign-in dialog, such as the back key, to the dialog's cancel callback,
 * and does nothing when no callback is set.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

class AuthCancelListener implements DialogInterface.OnCancelListener {
    final HttpAuthDialog authDialog;

    AuthCancelListener(HttpAuthDialog authDialog) {
        this.authDialog = authDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (authDialog.cancelListener != null) {
            authDialog.cancelListener.onCancel();
        }
    }
}
