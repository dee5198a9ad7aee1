/*
 * Finishes a tab close when the shrink animation ends. It removes the view from the scroll view,
 * drops its tabViews entry and tells BrowserControls, then clears TabBar.animating so clicks
 * select tabs again.
 */
package com.letv.browser.pad;

import android.animation.Animator;

class TabCloseListener
  implements Animator.AnimatorListener
{
  final TabBar tabBar;
  private final TabView tabView;
  private final Tab tab;

  TabCloseListener(TabBar tabBar, TabView tabView, Tab tab)
  {
    this.tabBar = tabBar;
    this.tabView = tabView;
    this.tab = tab;
  }

  /**
   * Empty, because Animator.cancel also calls onAnimationEnd, which does the cleanup.
   */
  @Override
  public void onAnimationCancel(Animator animation)
  {
  }

  @Override
  public void onAnimationEnd(Animator animation)
  {
    this.tabBar.tabScrollView.removeTab(this.tabView);
    this.tabBar.tabViews.remove(this.tab);
    this.tabBar.browserControls.onTabClosed(this.tab);
    this.tabBar.animating = false;
  }

  @Override
  public void onAnimationRepeat(Animator animation)
  {
  }

  @Override
  public void onAnimationStart(Animator animation)
  {
  }
}
