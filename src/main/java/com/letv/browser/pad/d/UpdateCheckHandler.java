/*
 * Ends, on the checker's handler thread, a check that will open no dialog: message 0 toasts that
 * the app is current and tells the callback nothing changed, and message 1001 marks a failed fetch
 * or parse. Both clear checking so another check may start.
 */
package com.letv.browser.pad.d;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.letv.browser.pad.R;

class UpdateCheckHandler extends Handler
{
  final UpdateChecker owner;

  UpdateCheckHandler(UpdateChecker owner)
  {
    this.owner = owner;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      // already up to date
      Toast.makeText(this.owner.context, this.owner.context.getResources().getString(R.string.is_new), Toast.LENGTH_SHORT).show();
      // The callback is optional, and a null one is skipped.
      if (this.owner.callback != null)
        this.owner.callback.onChanged(false);
      this.owner.checking = false;
      break;
    case 1001:
      // the check failed: the next one may start
      this.owner.checking = false;
      break;
    default:
      break;
    }
  }
}
