package com.letv.browser.pad.d;

class NewVersionRunnable
  implements Runnable
{
  final UpdateCheckThread owner;

  NewVersionRunnable(UpdateCheckThread paramUpdateCheckThread)
  {
    this.owner = paramUpdateCheckThread;
  }

  public void run()
  {
    this.owner.owner.showUpdateDialog();
  }
}
