package com.letv.browser.pad;

import android.os.Message;

/**
 * Posts message 101, with no argument, to the handler of the script's tab.
 */
class PostMessage101Task
  implements Runnable
{
  final Tab.LetvFishJavaScript script;

  PostMessage101Task(Tab.LetvFishJavaScript script)
  {
    this.script = script;
  }

  @Override
  public void run()
  {
    try
    {
      Message message = this.script.tab.handler.obtainMessage(101);
      this.script.tab.handler.sendMessage(message);
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
