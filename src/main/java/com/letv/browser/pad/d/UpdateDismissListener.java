package com.letv.browser.pad.d;

import android.content.DialogInterface;

import com.letv.browser.pad.BrowserActivity;

class UpdateDismissListener
  implements DialogInterface.OnDismissListener
{
  final CacheClearDialog owner;

  UpdateDismissListener(CacheClearDialog paramCacheClearDialog)
  {
    this.owner = paramCacheClearDialog;
  }

  public void onDismiss(DialogInterface paramDialogInterface)
  {
    this.owner.checking = false;
    // a forced update that was not installed closes the browser
    if (this.owner.updateInfo.getInfo() == 2)
      try
      {
        ((BrowserActivity)this.owner.context).finish();
      }
      catch (Exception localException)
      {
      }
  }
}
