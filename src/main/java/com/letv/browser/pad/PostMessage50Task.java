package com.letv.browser.pad;

import android.os.Message;

/**
 * Posts message 50 to the tab's handler with the given string, which may be null, as obj.
 */
class PostMessage50Task
  implements Runnable
{
  final Tab.LetvFishJavaScript script;
  private final String value;

  PostMessage50Task(Tab.LetvFishJavaScript paramLetvFishJavaScript, String paramString)
  {
    this.script = paramLetvFishJavaScript;
    this.value = paramString;
  }

  @Override
  public void run()
  {
    try
    {
      Message localMessage = this.script.tab.handler.obtainMessage(50);
      localMessage.obj = this.value;
      this.script.tab.handler.sendMessage(localMessage);
      return;
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
    }
  }
}
