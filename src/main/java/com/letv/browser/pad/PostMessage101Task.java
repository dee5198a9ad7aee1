/*
 * Runnable that sends message code 101 to the handler of the script's tab, printing and swallowing
 * any IllegalStateException raised meanwhile.
 */
package com.letv.browser.pad;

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
      this.script.tab.handler.sendMessage(this.script.tab.handler.obtainMessage(101));
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
