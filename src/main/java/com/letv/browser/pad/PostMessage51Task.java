package com.letv.browser.pad;

import android.os.Message;

/**
 * Posts message 51, with no argument, to the handler of the script's tab.
 */
class PostMessage51Task
  implements Runnable
{
  final Tab.LetvFishJavaScript script;

  PostMessage51Task(Tab.LetvFishJavaScript script)
  {
    this.script = script;
  }

  @Override
  public void run()
  {
    try
    {
      Message message = this.script.tab.handler.obtainMessage(51);
      this.script.tab.handler.sendMessage(message);
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
