/*
 * Runnable that sends message code 49 to the handler of the script's tab, printing and swallowing
 * any IllegalStateException raised meanwhile.
 */
package com.letv.browser.pad;

class PostMessage49Task
  implements Runnable
{
  final Tab.LetvFishJavaScript script;

  PostMessage49Task(Tab.LetvFishJavaScript script)
  {
    this.script = script;
  }

  @Override
  public void run()
  {
    try
    {
      this.script.tab.handler.sendMessage(this.script.tab.handler.obtainMessage(49));
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
