/*
 * A single tab's entry in the bar. It inflates the title layout into itself and shows the title,
 * favicon, and incognito and snapshot icons for its Tab. It reacts to activation and to clicks on
 * the close button. A close click goes through TabManager, using closeCurrentTab for the current
 * tab and closeTab otherwise. setActivated takes effect only while the tab and its WebView exist,
 * and it switches the title style, width and focusability.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class TabView extends LinearLayout
  implements View.OnClickListener
{
  int[] location = new int[2];
  MarqueeText titleText;
  ImageView favicon;
  ImageView lockIcon;
  ImageView closeButton;
  View incognitoIcon;
  View snapshotIcon;
  View titleLayout;
  Tab tab;
  final TabBar tabBar;
  boolean selected;
  /**
   * The no-argument Handler constructor binds it to the Looper of the thread that creates the
   * view.
   */
  Handler handler = new TabRemoveHandler(this);

  public TabView(TabBar tabBar, Context context, Tab tab)
  {
    super(context);

    this.tabBar = tabBar;
    this.tab = tab;
    
    setGravity(Gravity.CENTER_VERTICAL);
    setOrientation(LinearLayout.HORIZONTAL);

    // With attachToRoot true, inflate returns this TabView, so titleLayout and the lookups below
    // refer to this view and its new children.
    titleLayout = LayoutInflater.from(getContext()).inflate(R.layout.tab_title, this, true);
    // Tag 1 is what TabBar.onClick checks to treat a click as a tab selection.
    titleLayout.setTag(1);
    this.titleText = (MarqueeText)this.titleLayout.findViewById(R.id.title);
    this.favicon = (ImageView)this.titleLayout.findViewById(R.id.favicon);
    this.lockIcon = (ImageView)this.titleLayout.findViewById(R.id.lock);
    this.closeButton = (ImageView)this.titleLayout.findViewById(R.id.close);
    this.closeButton.setOnClickListener(this);
    this.incognitoIcon = this.titleLayout.findViewById(R.id.incognito);
    this.snapshotIcon = this.titleLayout.findViewById(R.id.snapshot);
    this.selected = false;
  }

  @Override
  public void onClick(View v)
  {
    if ((v == this.closeButton) && (this.tab != null))
      onCloseClicked();
  }

  final void updateIcons()
  {
    // Needs a non-null tab; the icons are shown or removed from layout according to the tab's
    // flags.
    this.incognitoIcon.setVisibility(this.tab.isPrivateBrowsingEnabled() ? View.VISIBLE : View.GONE);
    this.snapshotIcon.setVisibility(this.tab.isSnapshot() ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setActivated(boolean activated)
  {
    if ((this.tab != null) && (this.tab.getWebView() != null))
    {
      this.selected = activated;
      // The close button is shown whether the tab is activated or not.
      this.closeButton.setVisibility(View.VISIBLE);
      this.titleText.setTextAppearance(this.tabBar.activity, this.selected ? R.style.TabTitleSelected : R.style.TabTitleUnselected);
      super.setActivated(activated);
      updateLayoutParams();
      // Only a tab that is not activated stays focusable itself; an activated tab then asks for
      // focus.
      setFocusable(!activated);
      if (this.selected)
        requestFocus();
    }
  }

  public void updateLayoutParams()
  {
    // Requires that the view already has LinearLayout params, so it must be attached to a
    // LinearLayout.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
    params.width = this.tabBar.tabWidth;
    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
    setLayoutParams(params);
  }

  void setTitle(String title)
  {
    this.titleText.setText(title);
  }

  void setFavicon(Drawable drawable)
  {
    this.favicon.setImageDrawable(drawable);
  }

  private void onCloseClicked() {

      // Identity comparison with the model's current tab chooses which TabManager close method
      // runs.
      if (this.tab == this.tabBar.tabModel.getCurrentTab())
          this.tabBar.tabManager.closeCurrentTab();
      else {

          this.tabBar.tabManager.closeTab(this.tab);
      }
  }
}
