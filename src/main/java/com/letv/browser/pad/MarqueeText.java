/*
 * A TextView that always claims to have focus, so a marquee ellipsize setting keeps scrolling the
 * text even when the view is not actually focused.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeText(Context context) {
		super(context);
	}

	// always report focus so the marquee keeps running
	@Override
	public boolean isFocused() {
		return true;
	}

}
