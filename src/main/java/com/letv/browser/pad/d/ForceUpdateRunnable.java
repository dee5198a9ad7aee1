package com.letv.browser.pad.d;

class ForceUpdateRunnable
  implements Runnable
{
  final UpdateCheckThread owner;

  ForceUpdateRunnable(UpdateCheckThread paramUpdateCheckThread)
  {
    this.owner = paramUpdateCheckThread;
  }

  public void run()
  {
    this.owner.owner.showUpdateDialog();
  }
}
