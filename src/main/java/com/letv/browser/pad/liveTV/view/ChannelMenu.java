/*
 * Hosts the channel categories as ViewPager pages, with a ChannelCategoryTitle strip tied to the
 * pager and a HorizontalScrollView. Selection, refresh and focus work is forwarded to
 * ChannelCategoryAdapter. show refreshes every category, restores the current page and channel,
 * makes the menu visible and requests focus. hide sends onChannelDismiss, hides the focus frame
 * and detaches the page-change listener. Page changes reported by the title strip reach the
 * adapter through ChangeListener, which is attached only while the menu is shown.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.adapter.ChannelCategoryAdapter;
import com.letv.browser.pad.liveTV.util.ProductUtil;
import com.letv.browser.pad.liveTV.widget.FocusView;

public class ChannelMenu extends FrameLayout {
	/**
	 * Static, so shared by all instances; it is set on each show and never reset in this class.
	 */
	public static boolean mHasShowMenu = false;
	ViewPager mChannelPager;
	ChannelCategoryAdapter mChannelPagerAdapter;
	private OnChannelChangedListener mListener;

	private boolean mShowLeftSlip;
	private ChannelManager mChannelManager;
	private ChannelCategoryTitle mChannelCategoryTitle;
	private HorizontalScrollView mScrollView;
	private FocusView mFocusView;
	private ChangeListener mChangeListener = new ChangeListener();

	public ChannelMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.menu_live_channel, this);
		mShowLeftSlip = ProductUtil.showLeftSlip(context);
		mChannelManager = ChannelManager.getInstance(context);
		mChannelPager = (ViewPager) findViewById(R.id.pager);
		mChannelPagerAdapter = new ChannelCategoryAdapter(getContext());
		mChannelPager.setAdapter(mChannelPagerAdapter);
		// Starts on page 1 and gives the adapter the same index so the two stay in step.
		mChannelPager.setCurrentItem(1);
		mChannelPager.setPageMargin(1);
		mChannelPagerAdapter.setCurrentPostion(1);
		
		mChannelCategoryTitle = (ChannelCategoryTitle) findViewById(R.id.channel_title_view);
		mChannelCategoryTitle
				.setOnItemClickListener(categoryTitleListener);
		mScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		mChannelCategoryTitle.setViewPager(mChannelPager);
		mChannelCategoryTitle.setScrollView(mScrollView);
		
		mFocusView = (FocusView) findViewById(R.id.channel_list_focusview);
	}

	public ChannelMenu(Context context) {
		// Both shorter constructors pass the application context on, so inflation and the adapter
		// use it instead of the caller's context.
		this(context.getApplicationContext(), null, 0);
	}

	public ChannelMenu(Context context, AttributeSet attrs) {
		this(context.getApplicationContext(), attrs, 0);
	}

	public void setOnChannelChangedListener(OnChannelChangedListener listener) {
		// The same listener is handed to the adapter, which passes it on to the per-category
		// lists.
		mListener = listener;
		mChannelPagerAdapter.setOnChannelChangedListener(mListener);
	}
	

	public void setSelectedChannel(int postion) {
		mChannelPagerAdapter.setSelectedChannel(postion);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	public int getCurrentItem() {
		return mChannelPager.getCurrentItem();
	}
	
	public void setCurrentItem(int position) {
		mChannelPager.setCurrentItem(position);
	}

	public void show(int channelType) {
		// Runs only when the menu is not shown. Data is refreshed before the title is initialised,
		// and the current page is given back to the adapter before the current channel is
		// selected. Focus is requested only once the menu is visible.
		if (!isShown()) {
			mHasShowMenu = true;
			mChannelCategoryTitle
			.setListener(mChangeListener);
			if (mShowLeftSlip) {
				startAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.left_slip_in));
			}
			mChannelPagerAdapter.refeshAllChannel();		
			mChannelCategoryTitle.initDisplay();
			mChannelPager.setCurrentItem(getCurrentItem());
			mChannelPagerAdapter.setCurrentPostion(getCurrentItem());
			mChannelPagerAdapter.setSelectedCurrentChannel();
			mChannelCategoryTitle.setDisplayCategory(getCurrentItem());
			setVisibility(View.VISIBLE);
			mChannelPagerAdapter.requestFocus();
			mChannelCategoryTitle.updateCategorySelect();
		}
	}

	public void hide() {
		// Acts only while visible, so onChannelDismiss fires once per showing, and removing the
		// title listener stops page-change re-aiming while hidden.
		if (getVisibility() == View.VISIBLE) {
			if (mShowLeftSlip) {
				startAnimation(AnimationUtils.loadAnimation(getContext()
						.getApplicationContext(), R.anim.left_slip_out));
			}
			if (mListener != null) {
				mListener.onChannelDismiss();
			}
			mFocusView.setVisibility(View.GONE);
			mFocusView.clearFocus();
			mChannelCategoryTitle
			.setListener(null);
			setVisibility(View.GONE);
		}
	}

	public void resume() {
		// Re-selects the current channel only while the menu and its ancestors are visible.
		if (isShown()) {
			mChannelPagerAdapter.setSelectedCurrentChannel();
		}
	}

	public void refreshChannel(int channelType) {
		mChannelPagerAdapter.refeshChannel(channelType);
	}
	
	
	/**
	 * Channel callbacks pass an ename, or null when the row has no item or its name is empty.
	 */
	public interface OnChannelChangedListener {
		public void onChannelSelected(String channel_ename);

		public void onChannelHovered(String channel_enmae);

		public void onChannelDismiss();

		public void onChannelCategoryChannged(boolean isLeft);
		// 展示收藏管理列表
		public void onShowCollectionMangeView();
	}
	
	/**
	 * Tapping a category title moves the pager to that page.
	 */
	private AdapterView.OnItemClickListener categoryTitleListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mChannelPager.setCurrentItem(position);
		}
	};
	
	class ChangeListener implements ChannelCategoryTitle.PageChangeListener {

		/**
		 * Tells the adapter which page is now current, then re-aims the focus frame on that page's
		 * list.
		 */
		@Override
		public void onPageChanged(int position) {
			mChannelPagerAdapter.setCurrentPostion(position);
			mChannelPagerAdapter.calFocusPostion();
		}
	}
}
