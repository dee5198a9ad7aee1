/*
 * Handler that, on message code 1, closes its TabView's tab, focuses the model's last tab and
 * clears the view's tab. Any other code is ignored.
 */
package com.letv.browser.pad;

import android.os.Handler;
import android.os.Message;

class TabRemoveHandler extends Handler
{
  final TabView tabView;

  TabRemoveHandler(TabView tabView)
  {
    this.tabView = tabView;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
        return;
	case 1:
		if (this.tabView.tab != null)
	      {
	        this.tabView.tab.getWebView().clearAnimation();
	        this.tabView.tabBar.tabManager.closeTab(this.tabView.tab);
	        // The last index is read after the close, e.g. 3 tabs left gives index 2.
	        Tab lastTab = this.tabView.tabBar.tabModel.getTab(this.tabView.tabBar.tabModel.getTabCount() - 1);
	        this.tabView.tabBar.setTabViewFocused(lastTab);
	        // Once tab is null, later code-1 messages and close clicks on this view do nothing.
	        this.tabView.tab = null;
	      }
	}
  }
}
