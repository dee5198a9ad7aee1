package com.letv.browser.pad.d;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.letv.browser.pad.R;

class UpdateDialogHandler extends Handler
{
  final UpdateDialog dialog;

  UpdateDialogHandler(UpdateDialog paramUpdateDialog)
  {
    this.dialog = paramUpdateDialog;
  }

  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (paramMessage.what)
    {
    case 0:
      this.dialog.progressBar.setMax(paramMessage.arg2);
      break;
    case 1:
    {
      this.dialog.progressBar.setProgress(paramMessage.arg1);
      int percent = (int)(100.0F * paramMessage.arg1 / paramMessage.arg2);
      break;
    }
    case 2:
      Toast.makeText(this.dialog.getContext(), R.string.update_fail_server, 0).show();
      break;
    case 3:
      Toast.makeText(this.dialog.getContext(), R.string.update_fail_client, 0).show();
      break;
    case 100:
      this.dialog.dismiss();
      break;
    default:
      break;
    }
  }
}
