/*
 * Turns a grid of category titles (one column per entry of the channel_tab_title string array)
 * into a tab strip for a ViewPager that reports its page events here. A page selection scrolls an
 * outer HorizontalScrollView through scrollToPage. When the pager comes to rest, the titles are
 * recolored, the FocusView moves onto the current title and the optional PageChangeListener is
 * told. mCurrentPageIndex is the shared state: it still holds the previous page until the idle
 * callback updates it. setScrollView and setViewPager must be called before page events arrive,
 * and initDisplay sizes the grid from the adapter count.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.widget.FocusView;

import java.util.Arrays;
import java.util.List;

public class ChannelCategoryTitle extends GridView implements OnPageChangeListener {

    private HorizontalScrollView mScrollView;
    private CategoryAdapter mCategoryAdapter;
    /**
     * Index of the highlighted title. It starts at 1, is replaced by setViewPager or
     * setDisplayCategory, and page events change it only in onPageScrollStateChanged once the
     * pager is idle.
     */
    private int mCurrentPageIndex = 1;
    private ViewPager mPager;
    /**
     * Latch that lets onPageScrolled pick a direction only on the first callback of a drag; the
     * idle state clears it.
     */
    private boolean mIsScrolled = false;
    private Direction mUpdateDirection = Direction.None;
    private boolean mSmoothing = false;
    private int mItemWidht;
    private boolean isFirst = true;
    private Handler mHandler = new Handler();
    /**
     * Adjusted by locationScroll with each step: incremented or decremented, or set to 0 or 2 when
     * scrolling wraps around.
     */
    private int mFirstPosition = 0;
    private Runnable mSmoothRunnable = new Runnable() {
        public void run() {
            mSmoothing = false;
        }

    };
    FocusView mFocusView;

    public ChannelCategoryTitle(Context context) {
        // The shorter constructors pass on the application context rather than the caller's
        // context.
        this(context.getApplicationContext(), null, 0);
    }

    public ChannelCategoryTitle(Context context, AttributeSet attrs) {
        this(context.getApplicationContext(), attrs, 0);
    }

    public ChannelCategoryTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOverScrollMode(OVER_SCROLL_NEVER);
        mCategoryAdapter = new CategoryAdapter(this);
        setAdapter(mCategoryAdapter);
        // Returning false consumes nothing, so the grid's own touch handling still runs.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // One title's width. It sets the column width, the scroll step in scrollToPage and the
        // requested strip width.
        mItemWidht = (int) getResources().getDimension(
                R.dimen.channel_category_title_item_width);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up through the root view, so the focus view must sit in the same window
        // hierarchy; until this runs, mFocusView is null, and both the idle callback and
        // updateCategorySelect dereference it.
        mFocusView = (FocusView) getRootView().findViewById(
                R.id.image_title_focus);
        // A transparent selector hides the grid's own highlight, leaving the FocusView and the
        // text colors to mark the current title.
        setSelector(android.R.color.transparent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // Example: with mCurrentPageIndex 2, dragging toward page 1 reports position 1, so the
        // direction is Left; dragging toward page 3 reports position 2, which is not below 2, so
        // it is Right.
        if (!mIsScrolled) {
            mIsScrolled = true;
            if (position < mCurrentPageIndex) {
                mUpdateDirection = Direction.Left;
            } else {
                mUpdateDirection = Direction.Right;
            }

        }

    }
    public interface PageChangeListener{
        void onPageChanged(int index);
    }
    @Override
    public void onPageSelected(int position) {
        // mCurrentPageIndex is still the old page here, so scrollToPage can compare old and
        // new.
        scrollToPage(position);
    }

    /**
     * Compares the child's span [left, left+width] with the scroll view's visible window [scrollX,
     * scrollX+width] and scrolls only when the child sticks out on one side. Example: window 0–500
     * and child 450–600 scroll by 600-500+0 = 100.
     */
    private void ensureChildVisible(View childView) {

        if (childView != null) {
            int childLeft = childView.getLeft();
            int childRight = childLeft + childView.getWidth();
            int scrollViewLeft = mScrollView.getScrollX();
            int scrollViewRight = scrollViewLeft + mScrollView.getWidth();

            if (childLeft < scrollViewLeft) {
                mScrollView.smoothScrollBy(childRight, 0);
            } else if (childRight > scrollViewRight) {
                mScrollView.smoothScrollBy(childRight - scrollViewRight
                        + scrollViewLeft, 0);
            }
        }
    }

    public void setScrollView(HorizontalScrollView horizontalScrollView) {
        mScrollView = horizontalScrollView;
    }
    /**
     * Handles only pages 0 to 2; other positions do not scroll. Needs setScrollView first. Moving
     * from page 2 back to 1 scrolls left one item width. Moving from a lower page to 2 scrolls
     * right one item width.
     */
    public void scrollToPage(int position){
        // Page 0 always returns to the far left, whatever page came before, so scroll drift from
        // earlier steps is cleared.
        if(position==0){
            mScrollView.smoothScrollTo(0, 0);
        }else if(position==1){
            if(position>mCurrentPageIndex){
                
            }else if(position<mCurrentPageIndex){
                mScrollView.smoothScrollBy(-mItemWidht, 0);
            }
        }else if(position==2){
            if(position>mCurrentPageIndex){
                mScrollView.smoothScrollBy(mItemWidht, 0);
            }else if(position>=mCurrentPageIndex){
                
            }
        }
    }
    /**
     * Jumps the scroll view without animation by one current-title width per step, comparing the
     * target position with the still-unchanged mCurrentPageIndex; it returns early when there is
     * no child at that index or ChannelMenu.mHasShowMenu is set.
     */
    public void locationScroll(int position) {

        View currentView = getChildAt(mCurrentPageIndex);
        if (currentView == null || ChannelMenu.mHasShowMenu)
            return;
        if (position < mCurrentPageIndex) {// 往左切换
            mUpdateDirection = Direction.Left;
            // Wraparound from the last page to page 0 scrolls back by width*(count-3). Example: 6
            // titles of 100px scroll by -300 in one jump.
            if (mCurrentPageIndex == mCategoryAdapter.getCount() - 1
                    && position == 0) {
                mUpdateDirection = Direction.Right;
                mScrollView
                        .scrollBy(
                                currentView.getWidth()
                                        * -(mCategoryAdapter.getCount() - 3),
                                0); // 向右边循环
                mFirstPosition = 0;
                return;
            }
        } else {
            mUpdateDirection = Direction.Right;
            if (mCurrentPageIndex == 0
                    && position == mCategoryAdapter.getCount() - 1) {
                mUpdateDirection = Direction.Left;
                mScrollView.scrollBy(currentView.getWidth()
                        * (mCategoryAdapter.getCount() - 3), 0); // 向左边边循环
                mFirstPosition = 2;
                return;
            }
        }
        // No single step is taken near the ends: a Right step is skipped from index 0 or count-2,
        // and a Left step is skipped from index 1 or count-1.
        if (mUpdateDirection == Direction.Right) {
            if (mCurrentPageIndex != 0
                    && mCurrentPageIndex != mCategoryAdapter.getCount() - 2) {
                mScrollView.scrollBy(currentView.getWidth(), 0);
                mFirstPosition++;
            }
        } else if (mUpdateDirection == Direction.Left) {
            if (mCurrentPageIndex != mCategoryAdapter.getCount() - 1
                    && mCurrentPageIndex != 1) {
                mScrollView.scrollBy(-currentView.getWidth(), 0);
                mFirstPosition--;
            }
        }

    }

    /**
     * The indices are grid child indices, so they match adapter positions only while the first
     * visible item is position 0.
     */
    public void setTitleColors(int lastPosition, int currentPositon) {
        View tempView = getChildAt(lastPosition).findViewById(
                R.id.category_text);
        if (tempView != null && tempView instanceof TextView) {
            ((TextView) tempView).setTextColor(getResources().getColor(
                    R.color.letv_text_normal_color));
        }
        tempView = getChildAt(currentPositon).findViewById(R.id.category_text);
        if (tempView != null && tempView instanceof TextView) {
            ((TextView) tempView).setTextColor(getResources().getColor(
                    R.color.letv_text_focused_color));
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mIsScrolled = false;
            // Titles are recolored only when the pager settled on a different page than the one
            // recorded; a drag that springs back to the same page changes nothing.
            if (mCurrentPageIndex != mPager.getCurrentItem()) {
                View tempView = getChildAt(mCurrentPageIndex).findViewById(
                        R.id.category_text);
                if (tempView != null && tempView instanceof TextView) {
                    ((TextView) tempView).setTextColor(getResources()
                            .getColor(R.color.letv_text_normal_color));
                }
                // Updated only after the old title has been set to the normal color, because that
                // lookup needs the previous index.
                mCurrentPageIndex = mPager.getCurrentItem();
                tempView = getChildAt(mCurrentPageIndex).findViewById(
                        R.id.category_text);
                if (tempView != null && tempView instanceof TextView) {
                    ((TextView) tempView).setTextColor(getResources()
                            .getColor(R.color.letv_text_focused_color));
                }
                mFocusView.moveFocus(getChildAt(mCurrentPageIndex));
                if(mListener!=null){
                    mListener.onPageChanged(mCurrentPageIndex);
                }
            }
        }

    }
    /**
     * Only records the index. Nothing is recolored until updateCategorySelect or a later idle
     * callback runs.
     */
    public void setDisplayCategory(int position){
        mCurrentPageIndex = position;
    }
    /**
     * When the FocusView is showing, every visible child is recolored immediately. Otherwise,
     * after 300ms, only the current title is colored and the focus view is anchored on it and made
     * visible.
     */
    public void updateCategorySelect() {
        if (mFocusView.isShown()) {
            int fistVisiblePosition = getFirstVisiblePosition();
            int lastVisiblePosition = getLastVisiblePosition();
            for(int i=0; i<= (lastVisiblePosition-fistVisiblePosition);i++){
                // The loop runs over child offsets, so the focused child is at mCurrentPageIndex
                // minus the first visible position. Example: first visible 0 and current 2 give
                // the focused color to child 2.
                if ((mCurrentPageIndex - fistVisiblePosition) != i) {
                    View tempView = getChildAt(i).findViewById(
                            R.id.category_text);
                    
                    if (tempView != null && tempView instanceof TextView) {
                        ((TextView) tempView).setTextColor(getResources()
                                .getColor(R.color.letv_text_normal_color));
                    }
                    
                } else {
                    View tempView = getChildAt(i).findViewById(
                            R.id.category_text);
                    if (tempView != null && tempView instanceof TextView) {
                        ((TextView) tempView).setTextColor(getResources()
                                .getColor(R.color.letv_text_focused_color));
                    }
                }
            }
            mFocusView.moveFocus(getChildAt(mCurrentPageIndex));
        } else {
            // The delayed runnable checks for a missing child before reading its text view.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    View tempView = (getChildAt(mCurrentPageIndex) == null ? null
                            : getChildAt(mCurrentPageIndex).findViewById(
                                    R.id.category_text));
                    if (tempView != null && tempView instanceof TextView) {
                        ((TextView) tempView).setTextColor(getResources()
                                .getColor(R.color.letv_text_focused_color));
                    }
                    mFocusView.showChannelCategoryFocus();
                    mFocusView.setAnthorView(getChildAt(mCurrentPageIndex));
                    mFocusView.setVisibility(View.VISIBLE);
                }
            }, 300);
        }

    }

    public void setViewPager(ViewPager viewPager) {
        mPager = viewPager;
        // The setter registers this grid as the pager's listener, replacing any listener set
        // through the same setter. Reading the current item means the first idle comparison is
        // against the real page.
        mPager.setOnPageChangeListener(this);
        mCurrentPageIndex = mPager.getCurrentItem();
    }

    enum Direction {
        None, Left, Right
    }

    public void initDisplay() {
        // One column per category, each exactly mItemWidht wide, with no spacing or stretching, so
        // every title starts at a multiple of mItemWidht, which is the step that scrollToPage
        // uses. Example: 6 titles at 100px give 6 columns and a requested width of 900.
        setNumColumns(mCategoryAdapter.getCount());
        int requestWidth = (int) (mItemWidht * mCategoryAdapter.getCount() * 1.5);
        setLayoutParams(new LinearLayout.LayoutParams(requestWidth,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setColumnWidth(mItemWidht);
        setHorizontalSpacing(0);
        setStretchMode(GridView.NO_STRETCH);
    }
    
    /**
     * Serves the fixed title strings from the channel_tab_title resource array; item ids equal
     * positions.
     */
    class CategoryAdapter extends BaseAdapter {
        private List<String> mCategoryList;
        final ChannelCategoryTitle title;
        public CategoryAdapter(ChannelCategoryTitle title) {
            this.title = title;
            mCategoryList = Arrays.asList(title.getContext()
                    .getApplicationContext().getResources()
                    .getStringArray(R.array.channel_tab_title));
        }

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCategoryList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Recycled views keep their TextView in a ViewHolder tag, so inflation and lookup
            // happen only for new rows.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(title.getContext().getApplicationContext())
                        .inflate(R.layout.item_category_title, null);
                holder.name = (TextView) view.findViewById(R.id.category_text);
                view.setTag(holder);
                // Item views are not focusable, so focus stays on the grid and the FocusView marks
                // the current title.
                view.setFocusable(false);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String childText = mCategoryList.get(position);
            holder.name.setText(childText);
            return view;
        }

        public class ViewHolder {
            public TextView name;
        }
    }
    
    /**
     * Optional; it is called only from the idle callback, after mCurrentPageIndex has changed.
     */
    private PageChangeListener mListener;
    public void setListener(PageChangeListener listener) {
        this.mListener = listener;
    }
}
