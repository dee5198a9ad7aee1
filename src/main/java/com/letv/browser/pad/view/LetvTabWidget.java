/*
 * A LinearLayout whose children are tabs. It keeps one current index, gives that tab focus and
 * reports changes through a PositionCallback.
 */
package com.letv.browser.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LetvTabWidget extends LinearLayout {
	private PositionCallback tabSelectionListener;
	private int currentTab = -1;

	public LetvTabWidget(Context context) {
		this(context, null);
	}

	public LetvTabWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LetvTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getTabCount() {
		return getChildCount();
	}

	public View getTabView(int index) {
		return getChildAt(index);
	}

	public int getCurrentTab() {
		return currentTab;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Picks the first tab after inflation; with no children the call is ignored and the index
		// stays -1.
		this.setCurrentTab(0);
	}

	/**
	 * Out-of-range or unchanged indexes are ignored, so the listener fires only on a real change.
	 */
	public void setCurrentTab(int index) {
		if (index < 0 || index >= getTabCount()) {
			return;
		}
		if (index == currentTab) {
			return;
		}
		currentTab = index;
		this.getTabView(currentTab).requestFocus();
		if(tabSelectionListener!=null)
		   this.tabSelectionListener.onIndexChanged(currentTab);
	}

	public void setTabSelectionListener(PositionCallback l) {
		tabSelectionListener = l;
	}

}
