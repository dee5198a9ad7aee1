/*
 * A RelativeLayout that inflates menu_button_layout into itself and shows an icon button, a title
 * and a count badge. The title, icon and highlighted values come from the menuButton styleable in
 * the constructor and are applied in onFinishInflate. The title colour follows focus, except that
 * a highlighted button always stays red. A click listener set here goes to both the icon button
 * and the layout.
 */
package com.letv.browser.pad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.browser.pad.R;

public class MenuButton extends RelativeLayout {
	private ImageButton iconButton;
	private Context context;
	private TextView titleView;
	private String title;
	private int imageResource;
	private TextView countView;
	private boolean highlighted;
	View backgroundView;
	boolean touchable=true;

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.menuButton);
		title = a.getString(R.styleable.menuButton_title);
		imageResource = a.getResourceId(R.styleable.menuButton_icon, -1);
		highlighted = a.getBoolean(R.styleable.menuButton_highlighted, false);
		a.recycle();
		this.context = context;
		// Adding the child layout here, before onFinishInflate, lets the lookups there find the
		// icon, title and count views.
		inflateLayout();
	}

	public void setImageResource(int resource) {
		this.imageResource = resource;
		// A failure while setting the background is printed and ignored.
		try{
			iconButton.setBackgroundResource(imageResource);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public String getString() {
		return titleView.getText().toString();
	}

	public ImageButton getImageButton() {
		return iconButton;
	}

	public TextView getTitleView() {
		return titleView;
	}
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		// Registering on both means a click on the icon and a click on the rest of the layout
		// reach the same listener.
		iconButton.setOnClickListener(clickListener);
		super.setOnClickListener(clickListener);
	}

	public void setText(int text) {
		titleView.setText(text);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		this.setTitleFocus(gainFocus);
	}

	/**
	 * Highlighted beats focus and stays red either way. Otherwise the title is white when focused
	 * and menu_text_color when not.
	 */
	public void setTitleFocus(boolean gainFocus) {
		if (highlighted) {
			titleView.setTextColor(context.getResources().getColor(R.color.red));
			return;
		}
		if (gainFocus) {
			titleView.setTextColor(context.getResources().getColor(R.color.white));
			return;
		}
		titleView.setTextColor(context.getResources().getColor(R.color.menu_text_color));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.dec);
		countView = (TextView) findViewById(R.id.tabCount);
		iconButton = (ImageButton) findViewById(R.id.icon);
		iconButton.setOnTouchListener(new MenuButtonTouchListener(this));
		backgroundView = findViewById(R.id.background);
		titleView.setText(title);
		try{
			if (highlighted) {
				titleView.setTextColor(context.getResources().getColor(R.color.red));
			} 
			iconButton.setBackgroundResource(imageResource);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public void setTabCount(int tabCount) {
		countView.setText(String.valueOf(tabCount));
		// The badge becomes visible on first use and is not hidden again here.
		if(countView.getVisibility()==GONE){
			countView.setVisibility(VISIBLE);
		}
	}

	private void inflateLayout() {
		this.addView(LayoutInflater.from(context).inflate(R.layout.menu_button_layout, null));
		
	}
}
