/*
 * Paints a nine-patch focus frame around an anchor view on a translucent surface placed above the
 * window. Offsets set beforehand shift and enlarge the frame. Each setAnthorView call clears the
 * surface and draws the frame once at the anchor's current window position.
 */
package com.letv.browser.pad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.letv.browser.pad.R;

public class HistoryListFocusView extends SurfaceView implements
		SurfaceHolder.Callback {

	private int offsetX;
	private int offsetY;
	private int offsetWidth;
	private int offsetHeight;
	private int duration = 100;
	private View anchorView;
	private NinePatchDrawable focusDrawable;
	private SurfaceHolder holder;

	public HistoryListFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = this.getHolder();
		holder.addCallback(this);
		focusDrawable = (NinePatchDrawable) this.getContext().getResources()
				.getDrawable(R.drawable.browser_input_focus);
		// Top z-order plus a translucent format let the cleared surface show the views beneath it.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
	}

	public void setOffsetHeight(int offsetHeight) {
		this.offsetHeight = offsetHeight;
	}

	public void setOffsetWidth(int offsetWidth) {
		this.offsetWidth = offsetWidth;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	public void setDrawable(int resid){
		focusDrawable= (NinePatchDrawable) this.getContext().getResources()
				.getDrawable(resid);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public synchronized void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Offsets are read once here, so set them first. Example: an anchor at window (100, 50) sized
	 * 200x40 with offsetX 5, offsetY 5, offsetWidth 10 and offsetHeight 10 gives bounds (95, 45)
	 * to (305, 95).
	 */
	public synchronized void setAnthorView(View anchorView) {
		if (anchorView == null) {
			return;
		}
		this.anchorView = anchorView;
		int height = this.anchorView.getHeight();
		int width = this.anchorView.getWidth();
		int[] location = new int[2];
		this.anchorView.getLocationInWindow(location);
		width += offsetWidth;
		height += offsetHeight;
		int left = location[0] - offsetX;
		int top = location[1] - offsetY;
		
		focusDrawable.setBounds(left, top, left + width, top + height);
		// lockCanvas returns null while no surface exists, so an early call only stores the anchor
		// and bounds.
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		// CLEAR mode wipes the previous frame so only the new one remains.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		focusDrawable.draw(canvas);
		holder.unlockCanvasAndPost(canvas);

	}

	/**
	 * Counts as shown once any anchor has been set, whatever the real visibility.
	 */
	@Override
	public boolean isShown() {
		return this.anchorView != null;
	}

}
