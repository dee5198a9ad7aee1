/*
 * A settings row built on RelativeLayout, inflated from two_part_selectview: a title, a summary,
 * an icon, a focus background and an inner SelectView. The XML constructor reads attributes into
 * fields and then pushes them into the child views through the public setters. Those setters look
 * the children up by id on every call. isSwitcher decides whether the SelectView is shown and
 * whether an array id is forwarded to it, so it must be set before the array id. Key, positions,
 * listeners, linked rows and enabled state are all delegated to the SelectView, while dependency
 * and dialogMessage are only stored and returned.
 */
package com.letv.browser.pad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.browser.pad.R;

public class TwoPartSelectView extends RelativeLayout {

	// 焦点背景view
	private View focusView;
	// SettingItem标题
	private String title;
	// SettingItem下面的小标题
	private String summary;
	// 对应的key
	private String prefKey;
	// 如果 key对应的应用有选择的语意,则为true
	private boolean isSwitcher;
	// 点击打开对应语意话框的标题
	private String dialogMessage;
	// key依赖
	private String dependency;
	// 包含可点击选项数据的数组id
	private int selectViewArrayId;
	// 添加到首页上的背图
	private int extraResId;

	private static String TAG = "TwoPartSelectView";

	/**
	 * Paddings captured at the first layout pass; -1 means not yet captured.
	 */
	private int paddingTopCache = -1;
	private int paddingLeftCache = -1;
	private int paddingRightCache = -1;
	private int paddingBottomCache = -1;
	private Context context = null;

	public TwoPartSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Attribute indexes follow the order of R.styleable.twoPartSelectView: 3 is dependency and 4
		// is the dialog message.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.twoPartSelectView);
		title = a.getString(R.styleable.twoPartSelectView_title);
		summary = a.getString(R.styleable.twoPartSelectView_summary);
		prefKey = a.getString(R.styleable.twoPartSelectView_prefKey);
		dialogMessage = a.getString(R.styleable.twoPartSelectView_dialogMessage);
		dependency = a.getString(R.styleable.twoPartSelectView_dependency);
		// With no isSwitcher attribute the default is true, so the SelectView is shown and
		// receives the array id.
		isSwitcher = a.getBoolean(R.styleable.twoPartSelectView_isSwitcher, true);
		// Stays -1 when no array attribute is given, and that -1 is still forwarded to the
		// SelectView when isSwitcher is true.
		selectViewArrayId = a.getResourceId(R.styleable.twoPartSelectView_array, -1);
		extraResId = a.getResourceId(R.styleable.twoPartSelectView_extra, -1);
		// Every attribute is copied out first, because the TypedArray must not be used after
		// recycle.
		a.recycle();
		View twoPartBase = LayoutInflater.from(this.context).inflate(
				R.layout.two_part_selectview, null);
		RelativeLayout.LayoutParams lp = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		twoPartBase.setLayoutParams(lp);
		focusView = twoPartBase.findViewById(R.id.focus);
		// The setters find the children with findViewById, which only sees them once this addView
		// has run, so every setter call must come after it.
		addView(twoPartBase);
		// The attributes reach the child views; the switcher comes before the array id.
		setTitle(title);
		setSummary(summary);
		setPrefKey(prefKey);
		setIsSwitcher(isSwitcher);
		setSelectViewArrayId(selectViewArrayId);

	}

	/**
	 * No attributes are read here and no setters run, so the fields keep Java defaults (isSwitcher
	 * false, null strings, ids 0) and the children show whatever the layout defines.
	 */
	public TwoPartSelectView(Context context) {
		super(context);
		this.context = context;
		View twoPartBase = LayoutInflater.from(this.context).inflate(
				R.layout.two_part_selectview, null);
		RelativeLayout.LayoutParams lp = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		twoPartBase.setLayoutParams(lp);
		focusView = twoPartBase.findViewById(R.id.focus);
		addView(twoPartBase);
	}

	/**
	 * 设置选中背图
	 * 
	 * @param isFocused
	 */
	public void setFocusState(boolean isFocused) {
		// INVISIBLE rather than GONE keeps the focus view's space in the layout, so toggling focus
		// does not shift the row.
		if (isFocused) {
			focusView.setVisibility(View.VISIBLE);
		} else {
			focusView.setVisibility(View.INVISIBLE);
		}
	}

	public void setIconRescource(int id) {

		// If the icon view is absent or the id is not a valid resource, the resulting exception is
		// printed and ignored, and the icon stays unchanged.
		ImageView icon = (ImageView) findViewById(R.id.icon);
		try {
			icon.setBackgroundResource(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Each padding is recorded once, at the first layout pass; later padding changes do not
		// update these values.
		if (paddingTopCache < 0) {
			paddingTopCache = getPaddingTop();
		}
		if (paddingLeftCache < 0) {
			paddingLeftCache = getPaddingLeft();
		}
		if (paddingRightCache < 0) {
			paddingRightCache = getPaddingRight();
		}
		if (paddingBottomCache < 0) {
			paddingBottomCache = getPaddingBottom();
		}
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
		TextView titleTv = (TextView) findViewById(R.id.title);
		// If the layout has no title view, only the field is updated.
		if (titleTv != null) {
			titleTv.setText(this.title);
		}
	}

	/**
	 * 获取Title
	 * 
	 * @return
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * 设置summary
	 * 
	 * @param summary
	 */
	public void setSummary(String summary) {
		this.summary = summary;
		TextView summaryTv = (TextView) findViewById(R.id.summary);
		if (summaryTv != null) {
			summaryTv.setText(this.summary);
		}
	}

	/**
	 * 获取summary
	 * 
	 * @return
	 */
	public String getSummary() {
		return this.summary;
	}

	/**
	 * 设置TwoPartSelectView的key
	 * 
	 * @param prefKey
	 */
	public void setPrefKey(String prefKey) {
		this.prefKey = prefKey;
		SelectView selectView = (SelectView) findViewById(R.id.selectView);
		// The key is forwarded on every call, so the SelectView's key always matches the last
		// value set here.
		selectView.setKey(this.prefKey);
	}

	/**
	 * 获取TwoPartSelectView的key
	 * 
	 * @return
	 */
	public String getPrefKey() {
		return this.prefKey;
	}

	/**
	 * 设置TwoPartSetting是否有选择语义
	 * 
	 * @param isSwitcher
	 */
	public void setIsSwitcher(boolean isSwitcher) {
		this.isSwitcher = isSwitcher;
		SelectView selectView = (SelectView) findViewById(R.id.selectView);

		if (this.isSwitcher) {
			selectView.setVisibility(View.VISIBLE);
		} else {
			// GONE takes the selector out of the layout entirely.
			selectView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获得TwoPartSelectView是否有选择语义
	 * 
	 * @return
	 */
	public boolean getIsSwitcher() {
		return this.isSwitcher;
	}

	/**
	 * 获取选择框的message
	 * 
	 * @return
	 */
	public String getDialogMessage() {
		return this.dialogMessage;
	}

	/**
	 * 设置选择框message
	 * 
	 * @param message
	 */
	public void setDialogMessage(String message) {
		this.dialogMessage = message;
	}

	/**
	 * 设置 twoPartSelectView包含可点击选项数据的数组id,当isSwitcher为true的时候才有用
	 * 
	 * @param viewArrayId
	 */
	public void setSelectViewArrayId(int viewArrayId) {
		this.selectViewArrayId = viewArrayId;
		// When isSwitcher is false the id is only stored. A later setIsSwitcher(true) does not
		// forward it, so this must be called again after switching on.
		if (this.isSwitcher) {
			SelectView selectView = (SelectView) findViewById(R.id.selectView);
			selectView.setContentArrayId(this.selectViewArrayId);
		}
	}

	/**
	 * 设置选择的position
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		SelectView selectView = (SelectView) findViewById(R.id.selectView);
		// What counts as a valid position is decided by the SelectView.
		selectView.showPosition(position);
	}

	/**
	 * 增加点击监听器
	 * 
	 * @param onSelectListener
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		SelectView selectView = (SelectView) findViewById(R.id.selectView);
		selectView.setOnSelectListener(onSelectListener);
	}

	/**
	 * 设置依赖
	 * 
	 * @param twoPartSelectView
	 */
	public void setLinkedView(TwoPartSelectView twoPartSelectView) {
		SelectView selectView = (SelectView) findViewById(R.id.selectView);
		// Registers the other row with this row's SelectView, which decides how the two interact.
		selectView.addTwoPartView(twoPartSelectView);
	}

	/**
	 * 设置selectview是否可用
	 * 
	 * @param isEnabled
	 */
	public void setSelectViewEnabled(boolean isEnabled) {
		SelectView selectView = (SelectView) findViewById(R.id.selectView);
		selectView.setChildrenEnabled(isEnabled);
	}

	/**
	 * @param dependency
	 *            the dependency to set
	 */
	public void setDependency(String dependency) {
		// Only stored; nothing in this class acts on the dependency.
		this.dependency = dependency;
	}

	/**
	 * @return the dependency
	 */
	public String getDependency() {
		return dependency;
	}

}
