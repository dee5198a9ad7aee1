package com.letv.browser.pad;

import android.os.Message;

/**
 * Posts message 49, with no argument, to the handler of the script's tab.
 */
class PostMessage49Task
  implements Runnable
{
  final Tab.LetvFishJavaScript script;

  PostMessage49Task(Tab.LetvFishJavaScript paramLetvFishJavaScript)
  {
    this.script = paramLetvFishJavaScript;
  }

  @Override
  public void run()
  {
    try
    {
      Message localMessage = this.script.tab.handler.obtainMessage(49);
      this.script.tab.handler.sendMessage(localMessage);
      return;
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
    }
  }
}
