/*
 * Runnable that sends message code 48 to the handler of the script's tab, printing and swallowing
 * any IllegalStateException raised meanwhile.
 */
package com.letv.browser.pad;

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
      this.script.tab.handler.sendMessage(this.script.tab.handler.obtainMessage(48));
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
