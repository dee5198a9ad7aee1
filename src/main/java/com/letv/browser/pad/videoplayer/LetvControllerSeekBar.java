/*
 * SeekBar that sizes its progress and secondary-progress layers itself before the normal draw.
 * This applies only when the progress drawable is a LayerDrawable whose matching layer is a
 * GradientDrawable. Each such layer gets its right edge from its value, and super.onDraw then
 * paints with those bounds.
 */
package com.letv.browser.pad.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class LetvControllerSeekBar extends SeekBar {

	public LetvControllerSeekBar(Context context) {
		this(context, null);
	}

	public LetvControllerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int progress = this.getProgress();
		int secondProgress = this.getSecondaryProgress();
		if(this.getProgressDrawable() != null) {
			//The progress of the background drawable
			if (this.getProgressDrawable() instanceof LayerDrawable) {
				LayerDrawable layerDrawable = (LayerDrawable) this.getProgressDrawable();
				// the progress drawable
				if (layerDrawable.findDrawableByLayerId(android.R.id.progress) instanceof GradientDrawable) {
					GradientDrawable progressDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
					Rect progressDrawBounds = progressDrawable.getBounds();
					// Zero collapses the layer to no width.
					if (progress == 0) {
						progressDrawBounds.right = 0;
					} else {
						float sum = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
						// Value 1 maps to 0 and max to the full track width. Example: width 1000,
						// padding 20 on each side and max 1000 give sum 960, so progress 500 gives
						// 499 * 960 / 999 = 479.
						progressDrawBounds.right = (int) (((progress - 1) * sum) / (this.getMax() - 1));
					}
					progressDrawable.setBounds(progressDrawBounds);
				}
				// the second process drawable
				if (layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress) instanceof GradientDrawable) {
					GradientDrawable progressDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
					Rect progressDrawBounds = progressDrawable.getBounds();
					if (secondProgress == 0) {
						progressDrawBounds.right = 0;
					} else {
						float sum = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
						// Same mapping, applied to the secondary (buffered) value.
						progressDrawBounds.right = (int) (((secondProgress - 1) * sum) / (this.getMax() - 1));
					}
					progressDrawable.setBounds(progressDrawBounds);
				}
			}
		}
		super.onDraw(canvas);
	}
}
