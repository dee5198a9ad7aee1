/*
 * Draws a highlight frame over whichever view is focused and moves it from one target to the next.
 * Each set method snaps the frame at once: it ends any running animator, sizes the frame to the
 * target's size plus the active insets, and places it at the target's location minus those insets.
 * Each move method animates there instead, either through the View x/y properties or through the
 * custom xcoor/ycoor/width/height setters, which only write into mLayoutParams. The show methods
 * pick the insets and background for the next set or move. Moves that arrive while mMoveing is
 * raised are queued and replayed one per finished animation.
 */
package com.letv.browser.pad.liveTV.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.util.ProductUtil;

import java.util.LinkedList;
import java.util.Queue;

public class FocusView extends View implements Animator.AnimatorListener {

    /**
     * Tag searched for inside each target; a matching child gets framed instead of the target
     * itself.
     */
    private String focusTag = "focus";
    /**
     * Active insets: the frame's left is the target's left minus offsetX, and its width is the
     * target's width plus offsetWidth. The defaults 33 and 66 pad each side by the same amount.
     */
    private int offsetX = 33;
    private int offsetY = 33;
    int offsetWidth = 66;
    private int offsetHeight = 66;
    /**
     * Last outer target recorded by a set or move call, before any tagged-child substitution;
     * finishAnimation reads it to decide whether to show the frame.
     */
    View mAnthorView;

    /**
     * Targets that arrived while mMoveing was raised; onAnimationEnd takes them one at a time, in
     * arrival order.
     */
    Queue<View> mQueue = new LinkedList<View>();
    /**
     * Raised while a queued-style move runs; moveFocus, moveAppDatailFocus and moveRankingFocus
     * queue their target instead of starting when it is true.
     */
    boolean mMoveing = false;
    /**
     * Set by startAnimation; while true, the vod, notify and app set methods lay out the frame but
     * leave its visibility alone.
     */
    private boolean mIsAnimating = false;

    /**
     * Captured by the vod, notify, app and upgrade set methods; the xcoor/ycoor/width/height
     * setters do nothing until it is non-null.
     */
    private ViewGroup.MarginLayoutParams mLayoutParams;
    /**
     * The single current animator; each set method ends it and each move method cancels it before
     * starting a new one.
     */
    private ObjectAnimator mObjectAnimator;
    private AnimationSet animationset;
    /**
     * These per-screen arrays are indexed 0 = x inset, 1 = y inset, 2 = extra width, 3 = extra
     * height, as the show methods copy them. mVodOffset, mDetailOtherOffset and
     * mChannelCategoryFocusOffset use other layouts, which are described where they are filled.
     */
    private int[] mBreathLightOffset = new int[4];
    private int[] mGlobalMenuOffset = new int[4];
    private int[] mPosterOffset = new int[4];
    private int[] mTitleOffset = new int[4];
    private int[] mSearchResultOffset = new int[4];
    private int[] mVodOffset = new int[2];
    private int[] mAppDesktopOffset = new int[4];
    private int[] mNotificationOffset = new int[4];
    private int[] mChannelListItemOffset = new int[4];
    private int[] mMenuoffset = new int[4];
    private int[] mAppDetailOffset = new int[4];
    private int[] mProgramGalleryImageOffset = new int[4];
    private int[] mRankingListOffset = new int[4];
    private int[] mUpgradeButtonOffset = new int[4];
    private int[] mDetailOtherOffset = new int[6];
    private int[] mChannelCollectionOffset = new int[4];
    private int[] mChannelCategoryFocusOffset = new int[3];
    /**
     * 1 once setAppDetailAnthorView has run, so queued targets replay through moveAppDatailFocus
     * with mTitleHeight; nothing in this class sets it back to 0.
     */
    private int mWhichFocus;
    private int mTitleHeight;
    private boolean mHighlightAngle;

    /**
     * Returns the outer target, not the tagged child that was actually measured.
     */
    public View getAnthorView() {
        return mAnthorView;
    }
    
    /**
     * Duration in milliseconds, used by moveVodFocus and moveDetailOther; the other moves use 200
     * or a caller-given speed.
     */
    public static final int VOD_ANIMATION_DURATION = 150;

    /**
     * Resolves every inset from dimension resources once, so later resource changes are not picked
     * up. setFocusable(false) keeps the frame itself from taking focus.
     */
    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        // getDimension returns pixels as a float for the current density; the int cast drops the
        // fraction, so 12.7 px becomes 12.
        mBreathLightOffset[0] = (int) getResources().getDimension(R.dimen.breathlight_offset_x);
        mBreathLightOffset[1] = (int) getResources().getDimension(R.dimen.breathlight_offset_y);
        mBreathLightOffset[2] = (int) getResources().getDimension(R.dimen.breathlight_offset_width);
        mBreathLightOffset[3] = (int) getResources().getDimension(R.dimen.breathlight_offset_height);

        mGlobalMenuOffset[0] = (int) getResources().getDimension(R.dimen.globalmenu_offset_x);
        mGlobalMenuOffset[1] = (int) getResources().getDimension(R.dimen.globalmenu_offset_y);
        mGlobalMenuOffset[2] = (int) getResources().getDimension(R.dimen.globalmenu_offset_width);
        mGlobalMenuOffset[3] = (int) getResources().getDimension(R.dimen.globalmenu_offset_height);

        mPosterOffset[0] = (int) getResources().getDimension(R.dimen.poster_offset_x);
        mPosterOffset[1] = (int) getResources().getDimension(R.dimen.poster_offset_y);
        mPosterOffset[2] = (int) getResources().getDimension(R.dimen.poster_offset_width);
        mPosterOffset[3] = (int) getResources().getDimension(R.dimen.poster_offset_height);

        mTitleOffset[0] = (int) getResources().getDimension(R.dimen.title_offset_x);
        mTitleOffset[1] = (int) getResources().getDimension(R.dimen.title_offset_y);
        mTitleOffset[2] = (int) getResources().getDimension(R.dimen.title_offset_width);
        mTitleOffset[3] = (int) getResources().getDimension(R.dimen.title_offset_height);

        mSearchResultOffset[0] = (int) getResources().getDimension(R.dimen.search_result_offset_x);
        mSearchResultOffset[1] = (int) getResources().getDimension(R.dimen.search_result_offset_y);
        mSearchResultOffset[2] = (int) getResources().getDimension(R.dimen.search_result_offset_width);
        mSearchResultOffset[3] = (int) getResources().getDimension(R.dimen.search_result_offset_height);

        // Each vod inset is the focus offset minus the item spacing on that axis. A focus offset
        // of 20 with a spacing of 8 gives an inset of 12, which is applied on both sides.
        mVodOffset[0] = (int) (getResources().getDimension(R.dimen.vod_focus_offset_x) - getResources()
                .getDimension(R.dimen.vod_item_delta_horizontal));
        mVodOffset[1] = (int) (getResources().getDimension(R.dimen.vod_focus_offset_y) - getResources()
                .getDimension(R.dimen.vod_item_delta_vertical));

        // The desktop insets share one focus offset but subtract different horizontal and vertical
        // icon padding; only entries 0 and 1 of mAppDesktopOffset are filled.
        int offset = (int) getResources().getDimension(R.dimen.app_desktop_focus_offset);
        int space = (int) getResources().getDimension(R.dimen.pagedview_icon_padding_horizontal);
        int verticalSpace = (int) getResources().getDimension(R.dimen.pagedview_icon_padding_vertical);
        mAppDesktopOffset[0] = offset - space;
        mAppDesktopOffset[1] = offset - verticalSpace;

        mNotificationOffset[0] = (int) getResources().getDimension(R.dimen.app_notifiication_focus_left_offset);
        mNotificationOffset[1] = (int) getResources().getDimension(R.dimen.app_notifiication_focus_top_offset);
        mNotificationOffset[2] = (int) getResources().getDimension(R.dimen.app_notifiication_focus_width_offset);
        mNotificationOffset[3] = (int) getResources().getDimension(R.dimen.app_notifiication_focus_height_offset);
        setDrawingCacheEnabled(false);
        mHighlightAngle = ProductUtil.highlightAngle(context);
        // Starts with the plain moveFocus replay path for queued targets and no title shift.
        mWhichFocus = 0;
        mTitleHeight = 0;

        mChannelListItemOffset[0] = (int) getResources().getDimension(R.dimen.channe_list_offset_x);
        mChannelListItemOffset[1] = (int) getResources().getDimension(R.dimen.channe_list_offset_y);
        mChannelListItemOffset[2] = (int) getResources().getDimension(R.dimen.channe_list_offset_width);
        mChannelListItemOffset[3] = (int) getResources().getDimension(R.dimen.channe_list_offset_height);

        mMenuoffset[0] = (int) getResources().getDimension(R.dimen.menu_item_offset_x);
        mMenuoffset[1] = (int) getResources().getDimension(R.dimen.menu_item_offset_y);
        mMenuoffset[2] = (int) getResources().getDimension(R.dimen.menu_item_offset_width);
        mMenuoffset[3] = (int) getResources().getDimension(R.dimen.menu_item_offset_height);

        mAppDetailOffset[0] = (int) getResources().getDimension(R.dimen.app_detail_offset_x);
        mAppDetailOffset[1] = (int) getResources().getDimension(R.dimen.app_detail_offset_y);
        mAppDetailOffset[2] = (int) getResources().getDimension(R.dimen.app_detail_offset_width);
        mAppDetailOffset[3] = (int) getResources().getDimension(R.dimen.app_detail_offset_height);

        mProgramGalleryImageOffset[0] = (int) getResources().getDimension(R.dimen.program_gallery_offset_x);
        mProgramGalleryImageOffset[1] = (int) getResources().getDimension(R.dimen.program_gallery_offset_y);
        mProgramGalleryImageOffset[2] = (int) getResources().getDimension(R.dimen.program_gallery_offset_width);
        mProgramGalleryImageOffset[3] = (int) getResources().getDimension(R.dimen.program_gallery_offset_height);

        mRankingListOffset[0] = (int) getResources().getDimension(R.dimen.search_ranking_foucus_offset_x);
        mRankingListOffset[1] = (int) getResources().getDimension(R.dimen.search_ranking_foucus_offset_y);
        mRankingListOffset[2] = (int) getResources().getDimension(R.dimen.search_ranking_foucus_offset_width);
        mRankingListOffset[3] = (int) getResources().getDimension(R.dimen.search_ranking_foucus_offset_height);

        mUpgradeButtonOffset[0] = (int) getResources().getDimension(R.dimen.upgrade_focus_offset_x);
        mUpgradeButtonOffset[1] = (int) getResources().getDimension(R.dimen.upgrade_focus_offset_y);
        mUpgradeButtonOffset[2] = (int) getResources().getDimension(R.dimen.upgrade_focus_offset_w);
        mUpgradeButtonOffset[3] = (int) getResources().getDimension(R.dimen.upgrade_focus_offset_h);

        mDetailOtherOffset[0] = (int) getResources().getDimension(R.dimen.detail_other_offset_x);
        mDetailOtherOffset[1] = (int) getResources().getDimension(R.dimen.detail_other_offset_y);
        mDetailOtherOffset[2] = (int) getResources().getDimension(R.dimen.detail_other_offset_w);
        mDetailOtherOffset[3] = (int) getResources().getDimension(R.dimen.detail_other_offset_h);
        // Entries 4 and 5 are alternative top insets: the initial and expanded set methods use
        // them in place of entry 1, while moveDetailOther uses entry 1.
        mDetailOtherOffset[4] = (int) getResources().getDimension(R.dimen.detail_other_offset_init_y);
        mDetailOtherOffset[5] = (int) getResources().getDimension(R.dimen.detail_other_offset_expand_y);
        
        mChannelCollectionOffset[0] = (int) getResources().getDimension(R.dimen.channel_collection_focus_offset_x);
        mChannelCollectionOffset[1] = (int) getResources().getDimension(R.dimen.channel_collection_focus_offset_y);
        mChannelCollectionOffset[2] = (int) getResources().getDimension(R.dimen.channel_collection_focus_offset_width);
        mChannelCollectionOffset[3] = (int) getResources().getDimension(R.dimen.channel_collection_focus_offset_height);
        
        // Only three entries, y inset, extra width and extra height; showChannelCategoryFocus
        // supplies an x inset of 0 itself.
        mChannelCategoryFocusOffset[0] = (int) getResources().getDimension(R.dimen.channel_category_title_offset_y);
        mChannelCategoryFocusOffset[1] = (int) getResources().getDimension(R.dimen.channel_category_title_offset_width);
        mChannelCategoryFocusOffset[2] = (int) getResources().getDimension(R.dimen.channel_category_title_offset_height);
    }

    /**
     * Snaps the frame onto anthorView using the active insets and window coordinates; a null
     * target is ignored.
     */
    public synchronized void setAnthorView(View anthorView) {
        if (anthorView != null) {
            // end() jumps the running animator to its final values and fires its end callback, so
            // when that animator listens through this view a queued target can be dispatched from
            // inside this call.
            if (mObjectAnimator != null) {
                mObjectAnimator.end();
            }
            // Hidden while resized and moved; the VISIBLE call at the end is dropped in touch mode
            // by the overridden setVisibility.
            setVisibility(View.GONE);
            mAnthorView = anthorView;
            // findViewWithTag also matches anthorView itself, so a target carrying the tag is
            // measured as-is.
            if (anthorView.findViewWithTag(focusTag) != null) {
                anthorView = anthorView.findViewWithTag(focusTag);
            }

            // The cast requires the parent to hand out MarginLayoutParams; any other kind throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams coor = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();

            int[] realCoor = new int[2];
            anthorView.getLocationInWindow(realCoor);

            // A 100x50 target at (200, 300) with the default insets gives a 166x116 frame whose
            // margins are (167, 267).
            coor.width = anthorwidth + offsetWidth;
            coor.height = anthorheight + offsetHeight;
            coor.leftMargin = realCoor[0] - offsetX;
            coor.topMargin = realCoor[1] - offsetY;
            // setX and setY work through translation, so zeroing translation right after leaves
            // the frame positioned by the margins that setLayoutParams applies.
            setX(coor.leftMargin);
            setY(coor.topMargin);
            setTranslationX(0);
            setTranslationY(0);
            this.setLayoutParams(coor);
            setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Same snap as setAnthorView, but the target is located with getLocationOnScreen, which
     * differs from window coordinates when the window is not at the screen origin.
     */
    public synchronized void setRankingAnthorView(View anthorView) {
        if (anthorView != null) {
            if (mObjectAnimator != null) {
                mObjectAnimator.end();
            }
            setVisibility(View.GONE);
            mAnthorView = anthorView;
            if (anthorView.findViewWithTag(focusTag) != null) {
                anthorView = anthorView.findViewWithTag(focusTag);
            }
            ViewGroup.MarginLayoutParams coor = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();
            
            int[] realCoor = new int[2];
            anthorView.getLocationOnScreen(realCoor);
            coor.width = anthorwidth + offsetWidth;
            coor.height = anthorheight + offsetHeight;
            coor.leftMargin = realCoor[0] - offsetX;
            coor.topMargin = realCoor[1] - offsetY;
            setX(coor.leftMargin);
            setY(coor.topMargin);
            setTranslationX(0);
            setTranslationY(0);
            this.setLayoutParams(coor);
            setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Snaps using mDetailOtherOffset with entry 4 as the top inset. It neither records mAnthorView
     * nor looks for a tagged child, so the outer target is measured.
     */
    public synchronized void setDetailOtherAnthorView(View anthorView) {
        if (anthorView != null) {
            if (mObjectAnimator != null) {
                mObjectAnimator.end();
            }
            setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams coor = (ViewGroup.MarginLayoutParams) getLayoutParams();

            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();

            int[] realCoor = new int[2];
            anthorView.getLocationOnScreen(realCoor);

            coor.width = anthorwidth + mDetailOtherOffset[2];
            coor.height = anthorheight + mDetailOtherOffset[3];

            coor.leftMargin = realCoor[0] - mDetailOtherOffset[0];
            coor.topMargin = realCoor[1] - mDetailOtherOffset[4];
            setX(coor.leftMargin);
            setY(coor.topMargin);
            setTranslationX(0);
            setTranslationY(0);
            this.setLayoutParams(coor);
            setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Same as setDetailOtherAnthorView except that the top inset comes from entry 5, the expanded
     * value.
     */
    public synchronized void setDetailOtherExpandAnthorView(View anthorView) {
        if (anthorView != null) {
            if (mObjectAnimator != null) {
                mObjectAnimator.end();
            }
            setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams coor = (ViewGroup.MarginLayoutParams) getLayoutParams();
            
            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();
            
            int[] realCoor = new int[2];
            anthorView.getLocationOnScreen(realCoor);
            
            coor.width = anthorwidth + mDetailOtherOffset[2];
            coor.height = anthorheight + mDetailOtherOffset[3];
            
            coor.leftMargin = realCoor[0] - mDetailOtherOffset[0];
            coor.topMargin = realCoor[1] - mDetailOtherOffset[5];
            setX(coor.leftMargin);
            setY(coor.topMargin);
            setTranslationX(0);
            setTranslationY(0);
            this.setLayoutParams(coor);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Snaps like setAnthorView but in screen coordinates and raised by titleHeight. It also
     * switches queued replays to the app-detail path and keeps titleHeight for them.
     */
    public synchronized void setAppDetailAnthorView(View anthorView, int titleHeight) {
        if (anthorView != null) {
            if (mObjectAnimator != null) {
                mObjectAnimator.end();
            }
            setVisibility(View.GONE);
            mAnthorView = anthorView;
            mWhichFocus = 1;
            mTitleHeight = titleHeight;
            if (anthorView.findViewWithTag(focusTag) != null) {
                anthorView = anthorView.findViewWithTag(focusTag);
            }
            ViewGroup.MarginLayoutParams coor = (ViewGroup.MarginLayoutParams) getLayoutParams();

            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();

            int[] realCoor = new int[2];
            anthorView.getLocationOnScreen(realCoor);

            coor.width = anthorwidth + offsetWidth;
            coor.height = anthorheight + offsetHeight;

            coor.leftMargin = realCoor[0] - offsetX;
            // With offsetY 33, titleHeight 40 and a target whose top is at 500 on screen, the top
            // margin is 500 - 33 - 40 = 427.
            coor.topMargin = realCoor[1] - offsetY - titleHeight;
            setX(coor.leftMargin);
            setY(coor.topMargin);
            setTranslationX(0);
            setTranslationY(0);
            this.setLayoutParams(coor);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates only x toward the target in 200 ms, queueing the target if another move is in
     * flight. Its own listener clears mMoveing and replays the next queued target.
     */
    public synchronized void moveRankingFocus(View anthorView) {
        if (anthorView != null) {
            if (mMoveing) {
                mQueue.offer(anthorView);
            } else {
                mMoveing = true;
                if (mObjectAnimator != null) {
                    mObjectAnimator.cancel();
                }
                mAnthorView = anthorView;

                if (anthorView.findViewWithTag(focusTag) != null) {
                    anthorView = anthorView.findViewWithTag(focusTag);
                }

                int[] realCoor = new int[2];
                anthorView.getLocationOnScreen(realCoor);

                // With a single value, ObjectAnimator starts from the current x, and y is not
                // animated, so the frame keeps its row.
                PropertyValuesHolder pvhXcoor = PropertyValuesHolder.ofFloat("x", realCoor[0]
                        - offsetX);

                mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhXcoor);
                mObjectAnimator.setDuration(200);
                mObjectAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mMoveing = false;
                        if (!mQueue.isEmpty()) {
                            View anthorView = mQueue.poll();
                            if (mWhichFocus == 1) {
                                moveAppDatailFocus(anthorView, mTitleHeight);
                            } else {
                                moveFocus(anthorView);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // Cancel clears the flag but leaves the queue as it is; the pending
                        // targets wait for the next finished animation.
                        mMoveing = false;
                    }
                });
                mObjectAnimator.start();
            }
        }
    }

    /**
     * Like moveFocus but the target y is also raised by titleHeight; callers pass mTitleHeight
     * when replaying from the queue.
     */
    public synchronized void moveAppDatailFocus(View anthorView, int titleHeight) {
        if (anthorView != null) {
            if (mMoveing) {
                mQueue.offer(anthorView);
            } else {
                mMoveing = true;
                if (mObjectAnimator != null) {
                    mObjectAnimator.cancel();
                }
                mAnthorView = anthorView;

                if (anthorView.findViewWithTag(focusTag) != null) {
                    anthorView = anthorView.findViewWithTag(focusTag);
                }
                // Shown before the animation starts so the frame slides in visibly; this has no
                // effect in touch mode.
                setVisibility(View.VISIBLE);
                int[] realCoor = new int[2];
                anthorView.getLocationInWindow(realCoor);

                PropertyValuesHolder pvhXcoor = PropertyValuesHolder.ofFloat("x", realCoor[0]
                        - offsetX);
                PropertyValuesHolder pvhYcoor = PropertyValuesHolder.ofFloat("y", realCoor[1]
                        - offsetY - titleHeight);

                mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhXcoor, pvhYcoor);
                mObjectAnimator.setDuration(200);
                // Using this view as the listener makes onAnimationStart, onAnimationEnd and
                // onAnimationCancel drive mMoveing and the queue.
                mObjectAnimator.addListener(this);
                mObjectAnimator.start();
            }
        }
    }

    /**
     * Animates the frame's x and y toward the target minus the active insets in 200 ms. Size is
     * not changed, so the frame keeps the size of the last snap. If a move is already running, the
     * target is queued instead.
     */
    public synchronized void moveFocus(View anthorView) {
        if (anthorView != null) {
            if (mMoveing) {
                mQueue.offer(anthorView);
            } else {
                mMoveing = true;
                if (mObjectAnimator != null) {
                    mObjectAnimator.cancel();
                }
                mAnthorView = anthorView;

                if (anthorView.findViewWithTag(focusTag) != null) {
                    anthorView = anthorView.findViewWithTag(focusTag);
                }
                setVisibility(View.VISIBLE);
                int[] realCoor = new int[2];
                // Window coordinates pair with setX and setY as long as the parent's own position
                // in the window matches the coordinates the margins are measured from.
                anthorView.getLocationInWindow(realCoor);

                PropertyValuesHolder pvhXcoor = PropertyValuesHolder.ofFloat("x", realCoor[0]
                        - offsetX);
                PropertyValuesHolder pvhYcoor = PropertyValuesHolder.ofFloat("y", realCoor[1]
                        - offsetY);

                mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhXcoor, pvhYcoor);
                mObjectAnimator.setDuration(200);
                mObjectAnimator.addListener(this);
                mObjectAnimator.start();
            }
        }
    }

    /**
     * Like every show method, this only swaps the insets and background; the change takes effect
     * on the next set or move call.
     */
    public void showTitleFocus() {
        offsetX = mTitleOffset[0];
        offsetY = mTitleOffset[1];
        offsetWidth = mTitleOffset[2];
        offsetHeight = mTitleOffset[3];
        setBackgroundResource(R.drawable.focus_highlight_icon);
    }

    public void showSearchFocus() {
        offsetX = mSearchResultOffset[0];
        offsetY = mSearchResultOffset[1];
        // The extra size is derived rather than read from the array, doubling each inset so the
        // padding is equal on both sides. An x inset of 10 makes the frame 20 wider and starts it
        // 10 to the left.
        offsetWidth = mSearchResultOffset[0] * 2;
        offsetHeight = mSearchResultOffset[1] * 2;
        setBackgroundResource(R.drawable.focus_highlight_icon);
    }

    public void showAppDesktopFocus() {
        offsetX = mAppDesktopOffset[0];
        offsetY = mAppDesktopOffset[1];
        // Same doubling as showSearchFocus, using the desktop insets that already have the icon
        // padding subtracted.
        offsetWidth = mAppDesktopOffset[0] * 2;
        offsetHeight = mAppDesktopOffset[1] * 2;
        setBackgroundResource(R.drawable.focus_highlight_icon);
    }

    public void showGlobalMenuFocus() {
        offsetX = mGlobalMenuOffset[0];
        offsetY = mGlobalMenuOffset[1];
        offsetWidth = mGlobalMenuOffset[2];
        offsetHeight = mGlobalMenuOffset[3];
        setBackgroundResource(R.drawable.play_menu_bg_current);
    }

    public void showNotificationFocus() {
        offsetX = mNotificationOffset[0];
        offsetY = mNotificationOffset[1];
        offsetWidth = mNotificationOffset[2];
        offsetHeight = mNotificationOffset[3];
        setBackgroundResource(R.drawable.message_white_selected);
    }

    public void showChannelListFocus() {
        offsetX = mChannelListItemOffset[0];
        offsetY = mChannelListItemOffset[1];
        offsetWidth = mChannelListItemOffset[2];
        offsetHeight = mChannelListItemOffset[3];
        setBackgroundResource(R.drawable.focus_highlight);
    }

    public void showAppDetailFocus() {
        offsetX = mAppDetailOffset[0];
        offsetY = mAppDetailOffset[1];
        offsetWidth = mAppDetailOffset[2];
        offsetHeight = mAppDetailOffset[3];
        setBackgroundResource(R.drawable.focus_highlight);
    }

    public void showSettingMenuFocus() {
        offsetX = mMenuoffset[0];
        offsetY = mMenuoffset[1];
        offsetWidth = mMenuoffset[2];
        offsetHeight = mMenuoffset[3];
        setBackgroundResource(R.drawable.focus_highlight);
    }

    public void showProgramGalleryFocus() {
        offsetX = mProgramGalleryImageOffset[0];
        offsetY = mProgramGalleryImageOffset[1];
        offsetWidth = mProgramGalleryImageOffset[2];
        offsetHeight = mProgramGalleryImageOffset[3];
        setBackgroundResource(R.drawable.focus_highlight_icon);
    }
    
    public void showRankinglistFocus() {
        offsetX = mRankingListOffset[0];
        offsetY = mRankingListOffset[1];
        offsetWidth = mRankingListOffset[2];
        offsetHeight = mRankingListOffset[3];
        setBackgroundResource(R.drawable.ic_search_focus_bg);
    }
    
    public void showCollectionFocus() {
        offsetX = mChannelCollectionOffset[0];
        offsetY = mChannelCollectionOffset[1];
        offsetWidth = mChannelCollectionOffset[2];
        offsetHeight = mChannelCollectionOffset[3];
        
        setBackgroundResource(R.drawable.focus_highlight);
    }
    
    /**
     * An x inset of 0 aligns the frame's left edge with the target's left edge.
     */
    public void showChannelCategoryFocus() {
        offsetX = 0;
        offsetY = mChannelCategoryFocusOffset[0];
        offsetWidth = mChannelCategoryFocusOffset[1];
        offsetHeight = mChannelCategoryFocusOffset[2];
        
        setBackgroundResource(R.drawable.source_collect_focus);
    }

    /**
     * True only while nothing is queued, whether or not an animation is running.
     */
    public boolean canMove() {
        return mQueue.size() < 1;
    }

    /**
     * Re-raises the flag for every animator that reports through this view, including moves that
     * did not set it themselves.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        mMoveing = true;
    }

    /**
     * Clears the flag and replays at most one queued target; that replay raises the flag again, so
     * the queue drains one animation at a time.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        mMoveing = false;
        if (!mQueue.isEmpty()) {
            View anthorView = mQueue.poll();
            if (mWhichFocus == 1) {
                moveAppDatailFocus(anthorView, mTitleHeight);
            } else {
                moveFocus(anthorView);
            }
        }
    }

    /**
     * Leaves queued targets waiting.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        mMoveing = false;

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Requests to show the frame are ignored in touch mode, while hiding still works.
     */
    @Override
    public void setVisibility(int visibility) {
        if(visibility == View.VISIBLE && isInTouchMode()){
            return;
        }
        super.setVisibility(visibility);
    }
    
    /**
     * Bypasses the touch-mode check so a caller can show the frame anyway.
     */
    public void setVisibilityInTouchMode(int visibility){
        super.setVisibility(visibility);
    }

    /**
     * Snaps onto a vod item using mVodOffset on each side and keeps the layout params in
     * mLayoutParams for moveVodFocus. It does not record mAnthorView.
     */
    public synchronized void setVodAnthorView(View anthorView) {
        if (anthorView != null) {
            setBackgroundResource(R.drawable.focus_highlight_icon);
            if (mObjectAnimator != null) {
                mObjectAnimator.end();
            }
            mLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();
            int[] realCoor = new int[2];
            anthorView.getLocationInWindow(realCoor);
            // With vod insets (12, 10), a 200x120 item becomes a 224x140 frame at the item's
            // position minus (12, 10).
            mLayoutParams.width = anthorwidth + mVodOffset[0] * 2;
            mLayoutParams.height = anthorheight + mVodOffset[1] * 2;
            mLayoutParams.leftMargin = realCoor[0] - mVodOffset[0];
            mLayoutParams.topMargin = realCoor[1] - mVodOffset[1];
            setX(mLayoutParams.leftMargin);
            setY(mLayoutParams.topMargin);
            setTranslationX(0);
            setTranslationY(0);
            this.setLayoutParams(mLayoutParams);
            // Skipped while an outside animation is marked running; finishAnimation shows the
            // frame afterwards, but only if mAnthorView is set.
            if(!mIsAnimating){
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Snaps with the notification insets doubled for the size; entries 2 and 3, which
     * showNotificationFocus uses, are not read here.
     */
    public synchronized void setNotifyAnthorView(View anthorView) {
        if (anthorView != null) {
            setBackgroundResource(R.drawable.message_white_selected);
            if (mObjectAnimator != null) {
                mObjectAnimator.end();
            }
            mLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();
            int[] realCoor = new int[2];
            anthorView.getLocationInWindow(realCoor);
            mLayoutParams.width = anthorwidth + mNotificationOffset[0] * 2;
            mLayoutParams.height = anthorheight + mNotificationOffset[1] * 2;
            mLayoutParams.leftMargin = realCoor[0] - mNotificationOffset[0];
            mLayoutParams.topMargin = realCoor[1] - mNotificationOffset[1];
            setX(mLayoutParams.leftMargin);
            setY(mLayoutParams.topMargin);
            setTranslationX(0);
            setTranslationY(0);
            this.setLayoutParams(mLayoutParams);
            if(!mIsAnimating){
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Snaps onto a desktop icon. When flag is true, the frame is narrowed by 2 x 16, shortened by
     * 34 + 16, and shifted right 16 and down 34.
     */
    public synchronized void setAppAnthorView(View anthorView, boolean flag) {
        if (anthorView != null) {
            setBackgroundResource(R.drawable.focus_highlight_icon);
            if (mObjectAnimator != null) {
                mObjectAnimator.end();
            }
            int offsetHight = 0;
            int xoffset = 0;
            if (flag) {
                offsetHight = 34;
                xoffset = 16;
            }
            mAnthorView = anthorView;
            mLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();
            int[] realCoor = new int[2];
            anthorView.getLocationInWindow(realCoor);
            // With flag true, a 100x100 icon at (300, 200) and desktop insets (a, b) give width 68
            // + 2a, height 50 + 2b, and margins (316 - a, 234 - b).
            mLayoutParams.width = anthorwidth + mAppDesktopOffset[0] * 2 - 2 * xoffset;
            mLayoutParams.height = anthorheight + mAppDesktopOffset[1] * 2 - offsetHight - xoffset;
            mLayoutParams.leftMargin = realCoor[0] - mAppDesktopOffset[0] + xoffset;
            mLayoutParams.topMargin = realCoor[1] - mAppDesktopOffset[1] + offsetHight;
            setX(mLayoutParams.leftMargin);
            setY(mLayoutParams.topMargin);
            setTranslationX(0);
            setTranslationY(0);
            this.setLayoutParams(mLayoutParams);
            if(!mIsAnimating){
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Animates the margins and size from their current values to the vod frame of the target. It
     * does not check the queue, so it interrupts any running move.
     */
    public synchronized void moveVodFocus(View anthorView) {
        if (anthorView != null) {
            mMoveing = true;
            // If the previous animator is still running and listens through this view, cancel()
            // reports cancel and end to it, clearing mMoveing; the new animator's start callback
            // raises it again.
            if (mObjectAnimator != null) {
                mObjectAnimator.cancel();
            }
            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();

            int[] realCoor = new int[2];
            anthorView.getLocationInWindow(realCoor);

            // ObjectAnimator resolves "xcoor" to setXcoor and "width" to setWidth(float), so these
            // values land in mLayoutParams and not in the View x or translation.
            PropertyValuesHolder pvhXcoor = PropertyValuesHolder.ofFloat("xcoor", getX(),
                    realCoor[0] - mVodOffset[0]);
            PropertyValuesHolder pvhYcoor = PropertyValuesHolder.ofFloat("ycoor", getY(),
                    realCoor[1] - mVodOffset[1]);
            PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofFloat("width", getWidth(),
                    anthorwidth + mVodOffset[0] * 2);
            PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofFloat("height", getHeight(),
                    anthorheight + mVodOffset[1] * 2);

            mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhWidth, pvhHeight,
                    pvhXcoor, pvhYcoor);
            mObjectAnimator.setDuration(VOD_ANIMATION_DURATION);
            mObjectAnimator.addListener(this);
            mObjectAnimator.start();
        }
    }

    /**
     * Mixes the View x/y properties for position with the layout-param width and height setters,
     * using entry 1 as the y inset. The size frames only apply when mLayoutParams has been
     * captured by one of the set methods that store it.
     */
    public synchronized void moveDetailOther(View anthorView) {
        if (anthorView != null) {
            if (mObjectAnimator != null) {
                mObjectAnimator.cancel();
            }

            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();

            int[] realCoor = new int[2];
            anthorView.getLocationInWindow(realCoor);

            PropertyValuesHolder pvhXcoor = PropertyValuesHolder.ofFloat("x", realCoor[0]
                    - mDetailOtherOffset[0]);
            PropertyValuesHolder pvhYcoor = PropertyValuesHolder.ofFloat("y", realCoor[1]
                    - mDetailOtherOffset[1]);
            PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofFloat("width", getWidth(),
                    anthorwidth + mDetailOtherOffset[2]);
            PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofFloat("height", getHeight(),
                    anthorheight + mDetailOtherOffset[3]);

            mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhWidth, pvhHeight,
                    pvhXcoor, pvhYcoor);
            mObjectAnimator.setDuration(VOD_ANIMATION_DURATION);
            mObjectAnimator.addListener(this);
            mObjectAnimator.start();
        }
    }

    /**
     * Animates the desktop frame over speed milliseconds. Its listener is empty, so it neither
     * touches mMoveing nor replays the queue.
     */
    public synchronized void moveAppFocus(View anthorView, View preView, int speed) {
        if (anthorView != null) {
            if (mObjectAnimator != null) {
                mObjectAnimator.cancel();
            }
            mAnthorView = anthorView;
            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();

            int[] realCoor = new int[2];
            anthorView.getLocationInWindow(realCoor);

            // Starts from getX(), which includes any translation left by an x/y animation, while
            // the end value is written as a left margin.
            PropertyValuesHolder pvhXcoor = PropertyValuesHolder.ofFloat("xcoor", getX(),
                    realCoor[0] - mAppDesktopOffset[0]);
            PropertyValuesHolder pvhYcoor = PropertyValuesHolder.ofFloat("ycoor", getY(),
                    realCoor[1] - mAppDesktopOffset[1]);
            PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofFloat("width", getWidth(),
                    anthorwidth + mAppDesktopOffset[0] * 2);
            PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofFloat("height", getHeight(),
                    anthorheight + mAppDesktopOffset[1] * 2);

            mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhWidth, pvhHeight,
                    pvhXcoor, pvhYcoor);

            mObjectAnimator.setDuration(speed);
            mObjectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            mObjectAnimator.start();
        }
    }

    /**
     * Notification counterpart of moveVodFocus with a 200 ms duration and doubled notification
     * insets.
     */
    public synchronized void moveNotifyFocus(View anthorView) {
        if (anthorView != null) {
            mMoveing = true;
            if (mObjectAnimator != null) {
                mObjectAnimator.cancel();
            }
            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();

            int[] realCoor = new int[2];
            anthorView.getLocationInWindow(realCoor);

            PropertyValuesHolder pvhXcoor = PropertyValuesHolder.ofFloat("xcoor", getX(),
                    realCoor[0] - mNotificationOffset[0]);
            PropertyValuesHolder pvhYcoor = PropertyValuesHolder.ofFloat("ycoor", getY(),
                    realCoor[1] - mNotificationOffset[1]);
            PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofFloat("width", getWidth(),
                    anthorwidth + mNotificationOffset[0] * 2);
            PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofFloat("height", getHeight(),
                    anthorheight + mNotificationOffset[1] * 2);

            mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhWidth, pvhHeight,
                    pvhXcoor, pvhYcoor);
            mObjectAnimator.setDuration(200);
            mObjectAnimator.addListener(this);
            mObjectAnimator.start();

        }
    }

    /**
     * The float from the animator is truncated to whole pixels. Each frame re-applies the params,
     * which requests a new layout pass.
     */
    public void setXcoor(float x) {
        if(mLayoutParams != null){
            mLayoutParams.leftMargin = (int) x;
            this.setLayoutParams(mLayoutParams);
        }
    }

    public void setYcoor(float y) {
        if(mLayoutParams != null){
            mLayoutParams.topMargin = (int) y;
            this.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * The float signature is what lets ObjectAnimator find this setter for the "width" property.
     */
    public void setWidth(float width) {
        if(mLayoutParams != null){
            mLayoutParams.width = (int) width;
            this.setLayoutParams(mLayoutParams);
        }
    }

    public void setHeight(float height) {
        if(mLayoutParams != null){
            mLayoutParams.height = (int) height;
            this.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * A no-argument overload, distinct from View.startAnimation(Animation); it only marks an
     * outside animation as running.
     */
    public void startAnimation() {
        mIsAnimating = true;
    }

    /**
     * Shows the frame again only if a target is still recorded; clearAnthorView prevents this.
     */
    public void finishAnimation() {
        mIsAnimating = false;
        if(mAnthorView != null){
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only changes the background; the upgrade insets are applied by the upgrade set and move
     * methods directly.
     */
    public void showUpgradeFocusView() {
        setBackgroundResource(R.drawable.focus_highlight_icon);
    }
    
    /**
     * Snaps onto an upgrade button, using entries 2 and 3 as the absolute extra size, and captures
     * mLayoutParams for moveUpgradeFocus.
     */
    public void setUpgradeFocusAnthorView(View anthorView) {
        if (anthorView != null) {
            setBackgroundResource(R.drawable.focus_highlight_icon);
            if (mObjectAnimator != null) {
                mObjectAnimator.end();
            }
            mAnthorView = anthorView;
            
            mLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();
            int[] realCoor = new int[2];
            anthorView.getLocationInWindow(realCoor);
            mLayoutParams.width = anthorwidth + mUpgradeButtonOffset[2];
            mLayoutParams.height = anthorheight + mUpgradeButtonOffset[3];
            mLayoutParams.leftMargin = realCoor[0] - mUpgradeButtonOffset[0];
            mLayoutParams.topMargin = realCoor[1] - mUpgradeButtonOffset[1];
            setX(mLayoutParams.leftMargin);
            setY(mLayoutParams.topMargin);
            setTranslationX(0);
            setTranslationY(0);
            this.setLayoutParams(mLayoutParams);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates margins and size toward the upgrade frame of the target in 200 ms, without checking
     * the queue.
     */
    public synchronized void moveUpgradeFocus(View anthorView) {
        if (anthorView != null) {
            mMoveing = true;
            if (mObjectAnimator != null) {
                mObjectAnimator.cancel();
            }
            int anthorwidth = anthorView.getWidth();
            int anthorheight = anthorView.getHeight();
            
            int[] realCoor = new int[2];
            anthorView.getLocationInWindow(realCoor);
            
            PropertyValuesHolder pvhXcoor = PropertyValuesHolder.ofFloat("xcoor", getX(),
                    realCoor[0] - mUpgradeButtonOffset[0]);
            PropertyValuesHolder pvhYcoor = PropertyValuesHolder.ofFloat("ycoor", getY(),
                    realCoor[1] - mUpgradeButtonOffset[1]);
            PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofFloat("width", getWidth(),
                    anthorwidth + mUpgradeButtonOffset[2]);
            PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofFloat("height", getHeight(),
                    anthorheight + mUpgradeButtonOffset[3]);
            
            mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhWidth, pvhHeight,
                    pvhXcoor, pvhYcoor);
            mObjectAnimator.setDuration(200);
            mObjectAnimator.addListener(this);
            mObjectAnimator.start();
        }
    }

    /**
     * After this, getAnthorView returns null and finishAnimation leaves the frame's visibility
     * unchanged.
     */
    public void clearAnthorView() {
        mAnthorView = null;
    }
}
