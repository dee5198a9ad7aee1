/*
 * A LinearLayout that inflates ext_selectview and shows a list of strings one at a time in a
 * ViewFlipper. Content comes from a string array id read from attributes, or from setContent.
 * showPosition displays an item and reports it to an OnSelectListener. showPositionWithKey reports
 * instead to the mouse speed or text size listener that its key names. A list of TwoPartSelectView
 * views is also kept and enabled or disabled together.
 */
package com.letv.browser.pad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.letv.browser.pad.R;

import java.util.ArrayList;
import java.util.List;

public class SelectView extends LinearLayout {

	private int selectPosition = 0;
	private OnSelectListener onSelectListener;
	private Context context;
	private ViewFlipper flipper;
	private int contentArrayId;
	private String[] contentList;
	private boolean autoLoadContent = true;
	private OnItemSelectedListener mouseSpeedListener;// mouse_sensitivity
	
	// select
	private List<TwoPartSelectView> views;
	
	private String key;
	private OnItemChangedListener textSizeListener;// text_size
	/**
	 * Static, so all SelectViews share these colours, and each new instance reloads them from
	 * resources.
	 */
	private  static int highlightColor;
	private static int normalColor;
	

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.selectView);
		contentArrayId = a.getResourceId(R.styleable.selectView_array,-1);
		selectPosition = a.getInt(R.styleable.selectView_position, 0);
		autoLoadContent = a.getBoolean(R.styleable.selectView_autoLoad, true);
		a.recycle();
		// The inner layout is added in the constructor so that onFinishInflate can find the
		// flipper with id myview.
		View layout = LayoutInflater.from(this.context).inflate(
				R.layout.ext_selectview, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		this.addView(layout);
		highlightColor=this.context.getResources().getColor(R.color.highlight_bule);
		normalColor=this.context.getResources().getColor(R.color.normal_textcolor);
		
		views = new ArrayList<TwoPartSelectView>();
	}


	/**
	 * Advances with wrap-around: with 3 items at position 2, the next position is 3, which resets
	 * to 0. With no items, position 0 is out of range and nothing changes.
	 */
	public void showNext() {
		flipper.setInAnimation(this.context, R.anim.in_right_to_left);
		flipper.setOutAnimation(this.context, R.anim.out_right_to_left);
		int selectPosition = getSelectPosition();
		int childCount = flipper.getChildCount();
		selectPosition += 1;
		if (selectPosition >= childCount) {
			selectPosition = 0;
		}
		showPosition(selectPosition);
	}

	// 针对文字大小 鼠标灵敏度 的三段式设置
	public void setThreeViewChange(String key) {
		flipper.setInAnimation(this.context, R.anim.in_right_to_left);
		flipper.setOutAnimation(this.context, R.anim.out_right_to_left);
		int selectPosition = getSelectPosition();
		int childCount = flipper.getChildCount();
		selectPosition += 1;
		if (selectPosition >= childCount) {
			selectPosition = 0;
		}
		showPositionWithKey(selectPosition, key);
	}

	public SelectView setContent(String[] contentList, int selectPos) {
		// Old items are removed first. If selectPos lies outside the new list, no child is chosen
		// and no listener fires.
		flipper.removeAllViews();
		this.contentList = contentList;
		for (int i = 0; i < contentList.length; i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.ext_selectview_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);

			tv.setText(contentList[i]);
			tv.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.select_view_20px));
			tv.setTextColor(context.getResources().getColor(R.color.suggest_color));

			flipper.addView(view);

		}
		this.showPosition(selectPos);
		return this;
	}

	/**
	 * Loads at once only when auto-loading is on and the id is not -1; the flipper must already
	 * exist, so call this after inflation.
	 */
	public void setContentArrayId(int contentArrayId) {
		this.contentArrayId = contentArrayId;
		if (contentArrayId != -1 && autoLoadContent) {
			this.setContent(context.getResources().getStringArray(
					contentArrayId), selectPosition);
		}
	}

	
	public SelectView showPosition(int position){
		int childCount = flipper.getChildCount();
		// An out-of-range position returns with nothing changed. A valid one, even the current
		// one, updates the flipper and notifies the listener.
		if (position < 0 || position >= childCount) {
			return this;
		}
		selectPosition = position;
		
		flipper.setDisplayedChild(selectPosition);
		if (onSelectListener != null) {
			onSelectListener.onSelect(this, this.selectPosition);
		}
		
		return this;
	}
	
	public SelectView showPositionWithKey(int position, String key) {
		int childCount = flipper.getChildCount();
		if (position < 0 || position >= childCount) {
			return this;
		}
		selectPosition = position;
		
		flipper.setDisplayedChild(selectPosition);

		// Keys other than mouse_sensitivity and text_size move the flipper but notify no one.
		if ("mouse_sensitivity".equals(key)) {
			if (mouseSpeedListener != null) {
				mouseSpeedListener.onItemSelected(this, this.selectPosition);
			}
		}
		
		if ("text_size".equals(key)) {
			if (textSizeListener != null) {
				textSizeListener.onItemChanged(this, this.selectPosition);
			}
		}
		return this;
	}
	
	public int getSelectPosition() {
		return selectPosition;
	}
	
	public String[] getContentList() {
		return contentList;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		flipper = (ViewFlipper) this.findViewById(R.id.myview);
		// Loading happens here because the flipper exists only after inflation; the position
		// attribute picks the first item shown.
		if (contentArrayId != -1 && autoLoadContent) {
			this.setContent(context.getResources().getStringArray(
					contentArrayId), selectPosition);
		}
	}

	public OnSelectListener getOnSelectListener() {
		return onSelectListener;
	}

	public void setIMouseSpeedChangedListener(OnItemSelectedListener l) {
		this.mouseSpeedListener = l;
	}
	
	public OnItemChangedListener getTextSizeListener() {
		return textSizeListener;
	}

	public void setTextSizeListener(OnItemChangedListener l) {
		this.textSizeListener = l;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	
	
	public void addTwoPartView(TwoPartSelectView tpsv){
		views.add(tpsv);
	}
	
	/**
	 * Affects only views registered with addTwoPartView; disabling them also makes them
	 * unfocusable.
	 */
	public void setChildrenEnabled(boolean enable){
		for(TwoPartSelectView v: views){
			v.setEnabled(enable);
			v.setFocusable(enable);
			
		}
	}
	
	
}
