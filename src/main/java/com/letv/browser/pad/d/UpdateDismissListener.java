/*
 * Runs on every dismissal of the update dialog and clears checking so another check may start. For
 * status code 2 it then closes the activities, and any exception from the cast or from
 * finishAffinity, such as one from a context that is not an Activity, is ignored.
 */
package com.letv.browser.pad.d;

import android.app.Activity;
import android.content.DialogInterface;

class UpdateDismissListener
  implements DialogInterface.OnDismissListener
{
  final UpdateChecker owner;

  UpdateDismissListener(UpdateChecker owner)
  {
    this.owner = owner;
  }

  public void onDismiss(DialogInterface dialog)
  {
    this.owner.checking = false;
    // a forced update that was not installed closes the browser: the checker's activity and the
    // browser activities below it in the task (a check from Settings runs in SettingActivity)
    if (this.owner.updateInfo.getInfo() == 2)
      try
      {
        ((Activity)this.owner.context).finishAffinity();
      }
      catch (Exception e)
      {
      }
  }
}
