/*
 * Runnable that sends message code 46 to the handler of the script's tab, printing and swallowing
 * any IllegalStateException raised meanwhile.
 */
package com.letv.browser.pad;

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
      this.script.tab.handler.sendMessage(this.script.tab.handler.obtainMessage(46));
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
  }
}
