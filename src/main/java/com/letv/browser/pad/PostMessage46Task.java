package com.letv.browser.pad;

import android.os.Message;

/**
 * Posts message 46, with no argument, to the handler of the script's tab.
 */
class PostMessage46Task
  implements Runnable
{
  final Tab.LetvFishJavaScript script;

  PostMessage46Task(Tab.LetvFishJavaScript script)
  {
    this.script = script;
  }

  @Override
  public void run()
  {
    try
    {
      Message message = this.script.tab.handler.obtainMessage(46);
      this.script.tab.handler.sendMessage(message);
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
