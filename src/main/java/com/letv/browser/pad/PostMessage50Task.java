/*
 * Runnable that sends message code 50, carrying a string, to the handler of the script's tab,
 * printing and swallowing any IllegalStateException.
 */
package com.letv.browser.pad;

import android.os.Message;

class PostMessage50Task
  implements Runnable
{
  final Tab.LetvFishJavaScript script;
  private final String value;

  PostMessage50Task(Tab.LetvFishJavaScript script, String value)
  {
    this.script = script;
    this.value = value;
  }

  @Override
  public void run()
  {
    try
    {
      Message message = this.script.tab.handler.obtainMessage(50);
      // The string rides in obj, so the receiver must cast it back; a null value is sent as null.
      message.obj = this.value;
      this.script.tab.handler.sendMessage(message);
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
