/*
 * Posted to the checker's handler for a forced update, so showUpdateDialog runs on that handler's
 * thread.
 */
package com.letv.browser.pad.d;

class ForceUpdateRunnable
  implements Runnable
{
  final UpdateCheckThread owner;

  ForceUpdateRunnable(UpdateCheckThread owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    this.owner.owner.showUpdateDialog();
  }
}
