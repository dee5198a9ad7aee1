/*
 * Posted to the checker's handler for an optional update, so showUpdateDialog runs on that
 * handler's thread.
 */
package com.letv.browser.pad.d;

class NewVersionRunnable
  implements Runnable
{
  final UpdateCheckThread owner;

  NewVersionRunnable(UpdateCheckThread owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    this.owner.owner.showUpdateDialog();
  }
}
