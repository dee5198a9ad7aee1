/*
 * Inflates confirm_dialog and looks up its four views once in the constructor; the setters then
 * fill in text and attach click listeners. Nothing in this class dismisses the dialog on a click,
 * so each listener has to do it.
 */
package com.letv.browser.pad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A dialog asking to confirm an action: a title, a message, and an OK and a cancel button whose
 * listeners close it themselves.
 */
public class ConfirmDialog extends Dialog {
    private TextView titleText, contentText;
    private Button positiveButton, negativeButton;

    public ConfirmDialog(Context context, int theme) {
        // theme is a style resource applied to the dialog's window.
        super(context, theme);
        setContentView(R.layout.confirm_dialog);
        titleText = (TextView) findViewById(R.id.dialog_title);
        contentText = (TextView) findViewById(R.id.dialog_content);
        positiveButton = (Button) findViewById(R.id.dialog_ok);
        negativeButton = (Button) findViewById(R.id.dialog_cancel);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setContentText(int resId) {
        contentText.setText(resId);
    }

    /**
     * The listener replaces any earlier one on the button.
     */
    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }
}
