/*
 * Connects the dialog's buttons to the download. Confirming switches the dialog to progress and
 * starts a new UpdateManager that reports to the dialog's own handler.
 */
package com.letv.browser.pad.d;

class UpdateDialogListener
  implements UpdateDialogCallback
{
  final UpdateChecker owner;

  UpdateDialogListener(UpdateChecker owner)
  {
    this.owner = owner;
  }

  public void onConfirm(UpdateDialog dialog)
  {
    dialog.showProgress();
    this.owner.updateManager = new UpdateManager(this.owner.context, dialog.getHandler());
    // Must come before startDownload, because the download thread reads the URL from this info.
    this.owner.updateManager.setUpdateInfo(this.owner.updateInfo);
    this.owner.updateManager.startDownload();
  }

  public void onCancel(UpdateDialog dialog)
  {
    dialog.dismiss();
  }

  public void onUpdateCancel(UpdateDialog dialog)
  {
    // The manager is null if the user never confirmed. The flag set here ends the download loop
    // after its current read.
    if (this.owner.updateManager != null)
      this.owner.updateManager.setCancelled(true);
    dialog.dismiss();
    UpdateChecker.updating = false;
  }
}
