/*
 * A plain View used as a focus frame, placed over an anchor view through its layout margins and
 * x/y. setAnthorView jumps there at once. animateTo slides and resizes the frame over 200 ms with
 * an ObjectAnimator that drives x, y and the width and height setters below. The AnimatorListener
 * methods clear the animating flag, and animateTo is dropped while that flag is set.
 */
package com.letv.browser.pad.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.letv.browser.pad.R;

public class ListFocusView extends View implements Animator.AnimatorListener {

	private ObjectAnimator animator;
	private View anchorView;
	private int offsetX = 0;
	private int offsetY = 0;
	private int offsetWidth = 0;
	private int offsetHeight = 0;
	private boolean animating = false;
	private String tag = "ListFocusView";

	public ListFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(false);
	}

	public View getAnthorView() {
		return this.anchorView;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public void setOffsetWidth(int offsetWidth) {
		this.offsetWidth = offsetWidth;
	}

	public void setOffsetHeight(int offsetHeight) {
		this.offsetHeight = offsetHeight;
	}

	/**
	 * Ending a running animation first jumps it to its end values, so they cannot overwrite the
	 * placement computed here. The view stays hidden during the update. Its layout params must be
	 * MarginLayoutParams for the cast to work.
	 */
	public synchronized void setAnthorView(View anchorView) {
		if (anchorView == null) {
			return;
		}
		if (animator != null) {
			animator.end();
		}
		this.setVisibility(GONE);
		// The stored anchor is the view passed in, even when a tagged descendant supplies the
		// geometry.
		this.anchorView = anchorView;
		if (anchorView.findViewWithTag(tag) != null) {// 优先用带tag的子视图计算位置和大小
			anchorView = anchorView.findViewWithTag(tag);
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

		int width = anchorView.getWidth();
		int height = anchorView.getHeight();
		int[] location = new int[2];
		Log.d(tag, " height = " + height + " width = " + width);
		anchorView.getLocationInWindow(location);
		params.width = width + offsetWidth;
		params.height = height + offsetHeight;
		// Example: an anchor at window (300, 120) sized 160x90 with every offset 8 or 16 (offsetX
		// 8, offsetY 8, offsetWidth 16, offsetHeight 16) gives a 176x106 frame with margins 292
		// and 112.
		params.leftMargin = location[0] - offsetX;
		params.topMargin = location[1] - offsetY;
		
		this.setX(params.leftMargin);
		this.setY(params.topMargin);
		// Translation is zeroed so the drawn position equals the margins computed above.
		this.setTranslationX(0);
		this.setTranslationY(0);
		super.setLayoutParams(params);
		Log.d(tag, "setAnthorView 33333333333 layoutParams.width= "
				+ params.width + " layoutParams.height = " + params.height
				+ " layoutParams.leftMargin = " + params.leftMargin
				+ " layoutParams.topMargin = " + params.topMargin);
		this.setVisibility(VISIBLE);

	}

	public synchronized void animateTo(View anchorView) {
		if (anchorView == null) {
			return;
		}
		if (animating) {//如果动画正在运行则不执行
			return;
		}
		// Set here, not only in onAnimationStart, so a second call made before the animator starts
		// is also dropped.
		animating = true;
		if (animator != null) {
			animator.cancel();
		}
		this.setVisibility(VISIBLE);
		this.anchorView = anchorView;
		if (anchorView.findViewWithTag(tag) != null) {// 优先用带tag的子视图计算位置和大小
			anchorView = anchorView.findViewWithTag(tag);
		}

		int width = anchorView.getWidth();
		int height = anchorView.getHeight();
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);
		// properties begin
		PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("x",
				location[0] - offsetX);
		PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("y",
				location[1] - offsetY);
		// Width and height animate from the current size. x and y have only an end value, so the
		// animator reads their start from getX and getY.
		PropertyValuesHolder propertyW = PropertyValuesHolder.ofFloat(
				"width", this.getWidth(), width + offsetWidth);
		PropertyValuesHolder propertyH = PropertyValuesHolder.ofFloat(
				"height", this.getHeight(), height + offsetHeight);
		// properties end
		animator = ObjectAnimator.ofPropertyValuesHolder(this, propertyW,
				propertyH, propertyX, propertyY);
		animator.setDuration(200);
		animator.addListener(this);
		animator.start();
	}

	// Setters for the "width" and "height" properties that animateTo animates.
	public void setWidth(float width) {
		// Called on each frame; the float is truncated to int, and a layout pass is requested so
		// the size takes effect.
		getLayoutParams().width = (int) width;
		requestLayout();
	}

	public void setHeight(float height) {
		getLayoutParams().height = (int) height;
		requestLayout();
	}

	public void setHighlightBackground() {
		this.setBackgroundResource(R.drawable.focus_highlight_small);
	}

	@Override
	public void onAnimationStart(Animator animation) {
		animating = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		animating = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

}
