/*
 * Performs one update check off the main thread: it prepares, fetches the raw answer, parses it
 * into the owner's updateInfo, then routes by the status code. Dialogs are opened by posting
 * runnables to the owner's handler, and failures go to that handler as message 1001.
 */
package com.letv.browser.pad.d;

class UpdateCheckThread extends Thread
{
  /**
   * True when the user asked for the check; only then is an up-to-date result announced.
   */
  private final boolean manual;
  final UpdateChecker owner;

  UpdateCheckThread(UpdateChecker owner, boolean manual)
  {
    this.owner = owner;
    this.manual = manual;
  }

  public void run()
  {
    this.owner.prepare();
    byte[] data = this.owner.fetchUpdateData();
    if (data == null)
    {
      this.owner.handler.sendEmptyMessage(1001);
    }
    else
    {
      this.owner.updateInfo = this.owner.parseUpdateInfo(data);
      if (this.owner.updateInfo == null)
        this.owner.updateInfo = this.owner.parseUpdateInfo(data);
      // Codes other than 1 and 2 open no dialog, and an automatic check or an unknown code clears
      // checking directly from this thread.
      if (this.owner.updateInfo != null)
      {
        // 1: optional update, 2: forced update, 0: already up to date
        if (1 == this.owner.updateInfo.getInfo())
          this.owner.handler.post(new NewVersionRunnable(this));
        else if (2 == this.owner.updateInfo.getInfo())
          this.owner.handler.post(new ForceUpdateRunnable(this));
        else if ((this.owner.updateInfo.getInfo() == 0) && (this.manual))
          this.owner.handler.sendEmptyMessage(0);
        else
          this.owner.checking = false;
      }
      else
        this.owner.handler.sendEmptyMessage(1001);
    }
  }
}
