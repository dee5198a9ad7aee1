package com.letv.browser.pad;

import android.os.Message;

/**
 * Posts message 47, with no argument, to the handler of the script's tab.
 */
class PostMessage47Task
  implements Runnable
{
  final Tab.LetvFishJavaScript script;

  PostMessage47Task(Tab.LetvFishJavaScript script)
  {
    this.script = script;
  }

  @Override
  public void run()
  {
    try
    {
      Message message = this.script.tab.handler.obtainMessage(47);
      this.script.tab.handler.sendMessage(message);
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
