/*
 * A FrameLayout that, once inflated, finds its child with id tab as a LetvTabWidget and exposes
 * it.
 */
package com.letv.browser.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.letv.browser.pad.R;

public class LetvTabContainer extends FrameLayout {
	private LetvTabWidget tabWidget;

	public LetvTabContainer(Context context) {
		super(context);
	}

	public LetvTabContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Null until onFinishInflate has run.
	 */
	public LetvTabWidget getTabWidget() {
		return tabWidget;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tabWidget = (LetvTabWidget) findViewById(R.id.tab);
	}
}
