/*
 * Runnable that sends message code 45 to the handler of the script's tab, printing and swallowing
 * any IllegalStateException raised meanwhile.
 */
package com.letv.browser.pad;

class PostMessage45Task
  implements Runnable
{
  final Tab.LetvFishJavaScript script;

  PostMessage45Task(Tab.LetvFishJavaScript script)
  {
    this.script = script;
  }

  @Override
  public void run()
  {
    try
    {
      this.script.tab.handler.sendMessage(this.script.tab.handler.obtainMessage(45));
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
