/*
 * Receives dialog clicks: cancel calls onCancel, download cancel calls onUpdateCancel, and OK or
 * enforce calls onConfirm.
 */
package com.letv.browser.pad.d;

public abstract interface UpdateDialogCallback
{
  public abstract void onConfirm(UpdateDialog dialog);

  public abstract void onCancel(UpdateDialog dialog);

  public abstract void onUpdateCancel(UpdateDialog dialog);
}
