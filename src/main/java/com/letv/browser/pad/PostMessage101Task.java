package com.letv.browser.pad;

import android.os.Message;

/**
 * Posts message 101, with no argument, to the handler of the script's tab.
 */
class PostMessage101Task
  implements Runnable
{
  final Tab.LetvFishJavaScript script;

  PostMessage101Task(Tab.LetvFishJavaScript paramLetvFishJavaScript)
  {
    this.script = paramLetvFishJavaScript;
  }

  @Override
  public void run()
  {
    try
    {
      Message localMessage = this.script.tab.handler.obtainMessage(101);
      this.script.tab.handler.sendMessage(localMessage);
      return;
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
    }
  }
}
