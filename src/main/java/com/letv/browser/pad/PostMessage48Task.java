package com.letv.browser.pad;

import android.os.Message;

/**
 * Posts message 48, with no argument, to the handler of the script's tab.
 */
class PostMessage48Task
  implements Runnable
{
  final Tab.LetvFishJavaScript script;

  PostMessage48Task(Tab.LetvFishJavaScript script)
  {
    this.script = script;
  }

  @Override
  public void run()
  {
    try
    {
      Message message = this.script.tab.handler.obtainMessage(48);
      this.script.tab.handler.sendMessage(message);
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
