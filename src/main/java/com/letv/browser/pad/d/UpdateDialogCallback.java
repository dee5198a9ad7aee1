package com.letv.browser.pad.d;

public abstract interface UpdateDialogCallback
{
  public abstract void onConfirm(UpdateDialog paramUpdateDialog);

  public abstract void onCancel(UpdateDialog paramUpdateDialog);

  public abstract void onUpdateCancel(UpdateDialog paramUpdateDialog);
}
