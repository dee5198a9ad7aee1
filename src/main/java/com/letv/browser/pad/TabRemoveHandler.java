package com.letv.browser.pad;

import android.os.Handler;
import android.os.Message;

class TabRemoveHandler extends Handler
{
  final TabView tabView;

  TabRemoveHandler(TabView paramTabView)
  {
    this.tabView = paramTabView;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
        return;
	// Closes the tab and focuses the last remaining one, e.g. index 2 when 3 remain. Nulling tab
	// makes repeats no-ops.
	case 1:
		if (this.tabView.tab != null)
	      {
	        this.tabView.tab.getWebView().clearAnimation();
	        this.tabView.tabBar.tabManager.closeTab(this.tabView.tab);
	        Tab localTab = this.tabView.tabBar.tabModel.getTab(-1 + this.tabView.tabBar.tabModel.getTabCount());
	        this.tabView.tabBar.setTabViewFocused(localTab);
	        this.tabView.tab = null;
	      }
	}
  }
}
