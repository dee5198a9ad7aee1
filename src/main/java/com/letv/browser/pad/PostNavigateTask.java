/*
 * Turns a navigation target into a message for the tab's handler: "back" sends code 43 with no
 * payload, and any other target sends code 44 carrying the target string.
 */
package com.letv.browser.pad;

import android.os.Message;

class PostNavigateTask
  implements Runnable
{
  final Tab.LetvFishJavaScript script;
  private final String target;

  PostNavigateTask(Tab.LetvFishJavaScript script, String target)
  {
    this.script = script;
    this.target = target;
  }

  @Override
  public void run()
  {
    try
    {
      // A null target sends nothing at all.
      if (this.target != null)
      {
        // Exact, case-sensitive match, so "Back" goes out as code 44.
        if (this.target.equals("back"))
        {
          this.script.tab.handler.sendMessage(this.script.tab.handler.obtainMessage(43));
        }
        else
        {
          Message message = this.script.tab.handler.obtainMessage(44);
          message.obj = this.target;
          this.script.tab.handler.sendMessage(message);
        }
      }
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
