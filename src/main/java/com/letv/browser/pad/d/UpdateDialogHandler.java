/*
 * Applies download messages to the dialog on the thread that created it. Code 0 sets the bar
 * maximum from arg2, 1 sets progress from arg1, 2 and 3 toast a server or client failure, and 100
 * dismisses; other codes are ignored.
 */
package com.letv.browser.pad.d;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.letv.browser.pad.R;

class UpdateDialogHandler extends Handler
{
  final UpdateDialog dialog;

  UpdateDialogHandler(UpdateDialog dialog)
  {
    this.dialog = dialog;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 0:
      this.dialog.progressBar.setMax(msg.arg2);
      break;
    case 1:
      this.dialog.progressBar.setProgress(msg.arg1);
      break;
    case 2:
      Toast.makeText(this.dialog.getContext(), R.string.update_fail_server, Toast.LENGTH_SHORT).show();
      break;
    // Also sent by UpdateManager when the downloaded package fails its match with the installed
    // app.
    case 3:
      Toast.makeText(this.dialog.getContext(), R.string.update_fail_client, Toast.LENGTH_SHORT).show();
      break;
    case 100:
      this.dialog.dismiss();
      break;
    default:
      break;
    }
  }
}
