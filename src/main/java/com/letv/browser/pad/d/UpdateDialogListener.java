package com.letv.browser.pad.d;

class UpdateDialogListener
  implements UpdateDialogCallback
{
  final UpdateChecker owner;

  UpdateDialogListener(UpdateChecker paramCacheClearDialog)
  {
    this.owner = paramCacheClearDialog;
  }

  public void onConfirm(UpdateDialog paramUpdateDialog)
  {
    paramUpdateDialog.showProgress();
    this.owner.updateManager = new UpdateManager(this.owner.context, paramUpdateDialog.getHandler());
    this.owner.updateManager.setUpdateInfo(this.owner.updateInfo);
    this.owner.updateManager.startDownload();
  }

  public void onCancel(UpdateDialog paramUpdateDialog)
  {
    paramUpdateDialog.dismiss();
  }

  public void onUpdateCancel(UpdateDialog paramUpdateDialog)
  {
    if (this.owner.updateManager != null)
      this.owner.updateManager.setCancelled(true);
    paramUpdateDialog.dismiss();
    UpdateChecker.updating = false;
  }
}
