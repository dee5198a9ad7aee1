/*
 * A LinearLayout that draws its children in reverse order, so earlier children paint over later
 * ones.
 */
package com.letv.browser.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomScreenLinearLayout extends LinearLayout {

	public CustomScreenLinearLayout(Context context) {
		super(context);
		setChildrenDrawingOrderEnabled(true);
	}

	public CustomScreenLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
	}

	public CustomScreenLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Reverses the index: with 3 children, step 0 draws child 2 and step 2 draws child 0.
		return childCount - i - 1;
	}
}
