/*
 * An image button that shows a text tooltip in a PopupWindow dropped below itself while the
 * pointer hovers over it, and closes it when hover ends. setText supplies the tooltip text before
 * hovering, and canShow decides whether a hover opens the popup. dismissTip closes an open popup
 * and, only in that case, sets canShow back to true.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

public class HoverdTipButton extends ImageButton {
	
	public boolean hovered = false;
	private Context context;

	public HoverdTipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	private String tipText;
	private TextView tipView;
	
	private PopupWindow popup;
	
	public boolean canShow = true;
	
    public void setText(String s) {
    	tipText = s;
    }
    
    public void dismissTip() {
    	if (popup!=null) {
    		canShow = true;
    		popup.dismiss();
    		popup = null;
    	}
    }
    
    @Override
    public void onHoverChanged(boolean hovered) {
    	if (hovered) {
        	// The tip layout is inflated again on every hover entry, even when canShow is false
        	// and nothing is shown.
        	View layout = LayoutInflater.from(context).inflate(R.layout.tippop, null);
        	tipView = (TextView) layout.findViewById(R.id.name);
        	tipView.setText(tipText);
        	if (canShow) {
        		popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        		popup.showAsDropDown(this);
        	}
    	} else if (popup!=null) {
    		popup.dismiss();
    		popup = null;
    	}
		super.onHoverChanged(hovered);
    }

	public void setCanShow(boolean canShow) {
		this.canShow = canShow;
	}
}
