/*
 * Lets the Done action on the password keyboard submit the dialog by clicking its positive button,
 * which runs the same path as a tap. Other actions return false, so the field handles them
 * normally.
 */
package com.letv.browser.pad;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AuthEditorActionListener implements TextView.OnEditorActionListener {
    final HttpAuthDialog authDialog;

    AuthEditorActionListener(HttpAuthDialog authDialog) {
        this.authDialog = authDialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            authDialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            return true;
        }
        return false;
    }
}
