/*
 * An AlertDialog whose title and message are fixed in the constructor. The message joins the about
 * text, a newline, the version label and DeviceInfo's version name. Until setDialogListener is
 * called, the dialog has no button.
 */
package com.letv.browser.pad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.letv.browser.pad.task.DeviceInfo;

/**
 * The about dialog, in the given style: the about text and the installed version, with an OK
 * button that tells the dialog listener.
 */
class StyledDialog extends AlertDialog {

	StyledDialog(Context context, int theme) {
		super(context, theme);
		setTitle(context.getString(R.string.about_us_title));
		setMessage(context.getString(R.string.about_us_message) + "\n"
				+ context.getString(R.string.current_version)
				+ new DeviceInfo(context).getVersionName());
	}

	void setDialogListener(DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, getContext().getString(R.string.ok), listener);
	}
}
