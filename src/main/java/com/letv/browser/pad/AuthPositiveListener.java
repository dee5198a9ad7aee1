/*
 * When the positive button is pressed, passes the dialog's host and realm with the typed user name
 * and password to the submit callback. With no callback set, the press only closes the dialog.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

class AuthPositiveListener implements DialogInterface.OnClickListener {
    final HttpAuthDialog authDialog;

    AuthPositiveListener(HttpAuthDialog authDialog) {
        this.authDialog = authDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (authDialog.submitListener != null) {
            authDialog.submitListener.onSubmit(
                    authDialog.host,
                    authDialog.realm,
                    authDialog.getUsername(),
                    authDialog.getPassword());
        }
    }
}
