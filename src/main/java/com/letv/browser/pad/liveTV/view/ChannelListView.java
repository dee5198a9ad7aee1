/*
 * Shows one category of live channels in a ListView and moves a shared focus frame over the
 * selected row. It reports hovered and clicked channels by their ename to a
 * ChannelMenu.OnChannelChangedListener. refeshChannel loads the list for mType from ChannelManager
 * and builds or updates the adapter. setSelectedCurrentChannel then selects the current channel
 * and, through delayed posts, moves the focus frame onto it. Keys wrap up and down at the list
 * ends and turn left and right into category-change callbacks; all keys are blocked while
 * mSmoothing is set or the focus frame cannot move. In the collection type a header row sits at
 * position 0, so adapter indices are shifted by one.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.adapter.ChannelListAdapter;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.util.Constants;
import com.letv.browser.pad.liveTV.widget.FocusView;

import java.util.List;

/**
 * Registers itself on its own ListView for selection, click and key events, so every callback
 * below has mChannelList as its source.
 */
public class ChannelListView extends FrameLayout implements
        AdapterView.OnItemSelectedListener, View.OnKeyListener, AdapterView.OnItemClickListener {
	private ChannelListAdapter mChannelAdapter;
	ListView mChannelList;
	FocusView mFocusView;

	private ChannelMenu.OnChannelChangedListener mChannelChangedListener;
	private int mType = Constants.CHANNEL_TYPE_ALL; // 列表类型：0 历史；1 收藏（带头部）；其余为频道列表
	private OnChannelListviewSwitchListener mChannelListviewSwitchListener;

	public interface OnChannelListviewSwitchListener {
		// 切换左边的Listview
		public void toPreListview();

		// 切换右边的Listview
		public void toNextListview();
	}

	private boolean itemCalculated = true;
	private int visibleItemCount = 0;

	public ChannelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.channel_list, this);
		mChannelList = (ListView) findViewById(R.id.channellist);
		mChannelList.setOnItemSelectedListener(this);
		mChannelList.setOnItemClickListener(this);
		mChannelList.setOnKeyListener(this);
		// When the list loses focus, the frame is hidden in touch mode only; D-pad focus loss
		// leaves it as it is.
		mChannelList.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					mFocusView.setVisibilityInTouchMode(View.GONE);
				}
				
			}
		});
		
		// The manager is fetched with the application context rather than the view's context.
		mChannelManager = ChannelManager.getInstance(context.getApplicationContext());
	}

	public ChannelListView(Context context) {
		this(context, null);
	}

	public ChannelListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setOnChannelChangedListener(ChannelMenu.OnChannelChangedListener listener) {
		mChannelChangedListener = listener;
	}

	public void setOnChannelListviewSwitchListener(
			OnChannelListviewSwitchListener listener) {
		mChannelListviewSwitchListener = listener;
	}

	public void setSelectedChannel(int postion) {
		mChannelList.setSelection(postion);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The focus frame belongs to the root layout and not to this view, so it can only be found
		// once attached. Until then mFocusView is null, and hide, onKey, dispatchKeyEvent and the
		// focus methods all dereference it.
		mFocusView = (FocusView) this.getRootView().findViewById(
				R.id.channel_list_focusview);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private boolean mShowLeftSlip;
	private ChannelManager mChannelManager;

	/**
	 * Acts only while visible, so repeated calls send onChannelDismiss at most once per showing.
	 */
	public void hide() {
		if (getVisibility() == View.VISIBLE) {
			if (mShowLeftSlip) {
				startAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.left_slip_out));
			}
			if (mChannelChangedListener != null) {
				mChannelChangedListener.onChannelDismiss();
			}
			setVisibility(View.GONE);
			mFocusView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Re-selects the row that is already selected, which brings it back into place; does nothing
	 * unless this view and all its ancestors are visible.
	 */
	public void resume() {
		if (isShown()) {
			mChannelList.setSelection(mChannelList.getSelectedItemPosition());
		}
	}

	private boolean mIsShow = false;

	/**
	 * True while a programmatic jump or a delayed focus move is pending. dispatchKeyEvent swallows
	 * every key while it is set, and mSmoothRunnable or the deferred move clears it.
	 */
	boolean mSmoothing = false;
	/**
	 * Delays in milliseconds: wait before the focus frame follows a programmatic selection.
	 */
	private final int MOVE_DURATION = 200;
	/**
	 * Delay before the frame follows a wrap-around jump in the collection list.
	 */
	private final int MOVE_DEFAULT = 150;
	/**
	 * How long keys stay blocked after calFocusPostion.
	 */
	private final int MOVE_PAGE_CHANGED = 500;
	Handler mHandler = new Handler();
	Runnable mSmoothRunnable = new Runnable() {
		
		@Override
		public void run() {
			mSmoothing = false;
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, final View itemView,
			int position, long id) {
		// The frame follows only when mIsShow is set and a row view exists, but the hover callback
		// below runs in every case.
		if (itemView != null && mIsShow) {
			mFocusView.showChannelListFocus();
			// After a wrap-around jump in the collection list, the move waits MOVE_DEFAULT (150
			// ms) so the frame targets the row after the list has scrolled. The deferred task also
			// clears mSmoothing.
			if(mSmoothing) {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mSmoothing = false;
						if(mFocusView.isShown()) {
							mFocusView.moveFocus(itemView);
						} else {
							mFocusView.setAnthorView(itemView);
							mFocusView.setVisibility(View.VISIBLE);
						}
					}
				}, MOVE_DEFAULT);
			} else {
				// A visible frame moves from where it is; a hidden one is anchored on the row and
				// then shown.
				if(mFocusView.isShown()) {
					mFocusView.moveFocus(itemView);
				} else {
					mFocusView.setAnthorView(itemView);
					mFocusView.setVisibility(View.VISIBLE);
				} 
			}
			
		}
		updateChannelHovered(position);
	}

	/**
	 * Maps a list position to an adapter item and reports its ename. It reports null for the
	 * header, a null item or an empty name. In the collection list position 0 is the header, so
	 * row 3 reads adapter item 2. If getItem throws, the method returns without sending any
	 * callback.
	 */
	final void updateChannelHovered(int position) {
		if (mChannelAdapter == null || mChannelChangedListener == null) {
			return;
		}
		if (mType == Constants.CHANNEL_TYPE_COLLECTION) {// 收藏
			if (position == 0) {
				mChannelChangedListener.onChannelHovered(null);
			} else {
				ChannelModel channelModel = null;
				try {
					channelModel = mChannelAdapter.getItem(position - 1);
				} catch (Exception e) {
					return;
				}
				if (channelModel != null && !TextUtils.isEmpty(channelModel.channel_ename)) {
					mChannelChangedListener.onChannelHovered(channelModel.channel_ename);
				} else {
					mChannelChangedListener.onChannelHovered(null);
				}
			}
			
		} else { // 频道
			ChannelModel channelModel = null;
			try {
				channelModel = mChannelAdapter.getItem(position);
			} catch (Exception e) {
				return;
			}
			if (channelModel != null && !TextUtils.isEmpty(channelModel.channel_ename)) {
				mChannelChangedListener.onChannelHovered(channelModel.channel_ename);
			} else {
				mChannelChangedListener.onChannelHovered(null);
			}
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mChannelAdapter == null || mChannelChangedListener == null) {
			return;
		}
		// Row 0 opens the collection manager. Other rows are bounded by position <= getCount()
		// because the header shifts them by one; with 4 items, rows 1 to 4 map to items 0 to 3.
		if (mType == Constants.CHANNEL_TYPE_COLLECTION) { // 收藏
			if (position == 0) {
				mChannelChangedListener.onShowCollectionMangeView();
			} else if (position <= mChannelAdapter.getCount()) {
				ChannelModel channelModel = mChannelAdapter
						.getItem(position - 1);
				if (channelModel != null
						&& !TextUtils.isEmpty(channelModel.channel_ename)) {
					mChannelChangedListener
							.onChannelSelected(channelModel.channel_ename);
				} else {
					mChannelChangedListener.onChannelSelected(null);
				}
			}

		} else if (mType == Constants.CHANNEL_TYPE_HISTROY) {// 历史

			ChannelModel channelModel = mChannelAdapter
					.getItem(position);
			if (channelModel != null
					&& !TextUtils.isEmpty(channelModel.channel_ename)) {
				mChannelChangedListener
						.onChannelSelected(channelModel.channel_ename);
			} else {
				mChannelChangedListener.onChannelSelected(null);
			}

		} else if (Constants.CHANNEL_TYPE_DEFINED == mType) {

			ChannelModel channelModel = mChannelAdapter
					.getItem(position);
			if (channelModel != null
					&& !TextUtils.isEmpty(channelModel.channel_ename)) {
				mChannelChangedListener
						.onChannelSelected(channelModel.channel_ename);
			} else {
				mChannelChangedListener.onChannelSelected(null);
			}

		} else {// 频道

			if (position < mChannelAdapter.getCount()) {
				ChannelModel channelModel = mChannelAdapter
						.getItem(position);
				if (channelModel != null
						&& !TextUtils.isEmpty(channelModel.channel_ename)) {
					mChannelChangedListener
							.onChannelSelected(channelModel.channel_ename);
				} else {
					mChannelChangedListener.onChannelSelected(null);
				}
			}

		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events from the list are examined; other events fall through to the
		// canMove check at the end.
		if (v == mChannelList && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left and right notify the listener and then return false, so the ListView still
				// handles the key. History swallows left and collection swallows right without any
				// callback.
				if (mType != Constants.CHANNEL_TYPE_HISTROY) {
					playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
					if(mChannelChangedListener != null) {
						mChannelChangedListener.onChannelCategoryChannged(true);
					}
					return false;
				}
				// 历史列表不向左切换分类，直接消费按键
				return true;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (mType != Constants.CHANNEL_TYPE_COLLECTION) {
					playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
					if(mChannelChangedListener != null) {
						mChannelChangedListener.onChannelCategoryChannged(false);
					}
					return false;
				}
				// 收藏列表不向右切换分类，直接消费按键
				return true;

			case KeyEvent.KEYCODE_DPAD_UP:
				// Up on the first row wraps to the last row and is consumed. With 10 rows, row 0
				// goes to row 9. With a single row nothing moves, but the key is still consumed.
				if (mChannelList.getSelectedItemPosition() == 0) {
					if (mChannelList.getSelectedItemPosition() != mChannelList
							.getCount() - 1) {
						mChannelList.setSelection(mChannelList.getCount() - 1);
						playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
						// A collection wrap sets mSmoothing so that onItemSelected defers the
						// frame move.
						if(mType == Constants.CHANNEL_TYPE_COLLECTION) {
							mSmoothing = true;
						}
					}
					return true;
				} 

				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Down on the last row wraps to row 0, again consumed even when there is only one
				// row.
				if (mChannelList.getSelectedItemPosition() == mChannelList
						.getCount() - 1) {
					if (mChannelList.getSelectedItemPosition() != 0) {
						if (mType == Constants.CHANNEL_TYPE_COLLECTION) {
							mSmoothing = true;
						}
						mChannelList.setSelection(0);
						playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
					}
					return true;
				}
				break;

			default:
				break;

			}
		}
		// A key that reaches this point is left to the ListView only if the focus frame can move.
		if (mFocusView.canMove()) {
			return false;
		}
		// 焦点框不能移动时消费按键
		return true;
	}
	
	public void setChannelType(int type) {
		mType = type;
	}
	
	View mHeaderView = null;
	/**
	 * Adds the header that shifts collection items by one. On older Android releases ListView
	 * accepts headers only before setAdapter, so call this before the first refeshChannel.
	 */
	public void addHeaderForCollection() {
		mHeaderView = LayoutInflater
				.from(getContext().getApplicationContext()).inflate(
						R.layout.item_channel_head, null);
		mChannelList
				.addHeaderView(mHeaderView);
	}

    /**
     * The first call builds the adapter from the list, the current ename and the per-channel
     * program info; later calls only replace the list. A null list leaves everything unchanged.
     * The current channel is re-selected only when mIsShow is set.
     */
    public void refeshChannel() {
    	ChannelManager manager = mChannelManager;
        List<ChannelModel> channelList = manager.getChannelList(mType);
        String currentEname = manager.getCurrentChannelEName();
        if (channelList != null) {
            if (mChannelAdapter == null) {
                mChannelAdapter = new ChannelListAdapter(getContext(), channelList,
                        manager.getCurrentProgramInfoOfEachChannel(), currentEname, mType);
                mChannelList.setAdapter(mChannelAdapter);
            } else {
                mChannelAdapter.updateAdapter(channelList);
            }
            if (mIsShow) {
                setSelectedCurrentChannel();
            }
        }
    }
    
	/**
	 * Selects the current channel's row, then after MOVE_DURATION (200 ms) places the frame and
	 * sends a hover update only if that row is still selected. mSmoothing then blocks keys until
	 * mSmoothRunnable clears it 120 + 200 = 320 ms later.
	 */
	public void setSelectedCurrentChannel() {
        if (mChannelAdapter != null) {
        	ChannelManager manager = mChannelManager;
		    final int position = manager.getCurrentChannelIndex(mType);
		    // Collection indices are used as returned, with no shift for the header.
		    if(mType == Constants.CHANNEL_TYPE_COLLECTION) {
		    	if(position != -1) {
			    	mChannelList.setSelection(position);
			    	mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mSmoothing = true;
							int selectedPosition = mChannelList.getSelectedItemPosition();
							View itemView = mChannelList.getSelectedView();
					        if(selectedPosition == position && itemView != null) {
					        	mFocusView.showChannelListFocus();
					        	if(mFocusView.isShown()) {
									mFocusView.moveFocus(itemView);
								} else {
									mFocusView.setAnthorView(itemView);
									mFocusView.setVisibility(View.VISIBLE);
								}
								updateChannelHovered(selectedPosition);
					        }
					        mHandler.postDelayed(mSmoothRunnable, 120 + MOVE_DURATION);
						}
					}, MOVE_DURATION);
		    	} else if(mHeaderView != null) {
		    		// 没有当前频道时，焦点落在头部
		    		mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mSmoothing = true;
							mFocusView.showChannelListFocus();
				        	if(mFocusView.isShown()) {
								mFocusView.moveFocus(mHeaderView);
							} else {
								mFocusView.setAnthorView(mHeaderView);
								mFocusView.setVisibility(View.VISIBLE);
							}
							mHandler.postDelayed(mSmoothRunnable, 120 + MOVE_DURATION);
						}
					}, MOVE_DURATION);
		    	}
		    	
		    } else {
			    if(position != -1) {
			    	// Other types select index - 1, so an index of 4 selects row 3.
			    	mChannelList.setSelection(position -1);
			    	mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mSmoothing = true;
							int selectedPosition = mChannelList.getSelectedItemPosition();
							View itemView = mChannelList.getSelectedView();
					        if(selectedPosition == position - 1 && itemView != null) {
					        	mFocusView.showChannelListFocus();
					        	if(mFocusView.isShown()) {
									mFocusView.moveFocus(itemView);
								} else {
									mFocusView.setAnthorView(itemView);
									mFocusView.setVisibility(View.VISIBLE);
								}
								updateChannelHovered(selectedPosition);
					        }
					        mHandler.postDelayed(mSmoothRunnable, 120 + MOVE_DURATION);
						}
					}, MOVE_DURATION);
			    } else {
			    	// Without a current channel, the frame is hidden.
			    	mFocusView.setVisibility(View.GONE);
			    }
		    }
        } else {
        	mFocusView.setVisibility(View.GONE);
        }
    }
	
	private void resetFocus() {
		mFocusView.setVisibility(View.GONE);
	}
	
	/**
	 * Controls both frame drawing in onItemSelected and re-selection in refeshChannel.
	 */
	public void setShowCategory(boolean isShow) {
		mIsShow = isShow;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallows all keys while a jump settles or while the frame cannot move, so the selection
		// cannot run ahead of the frame.
		if(mSmoothing || !mFocusView.canMove()) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
    public boolean checkCurrentList() {
    	// Returns false before the first successful refeshChannel.
    	if(mChannelAdapter == null) {
    		return false;
    	}
    	return mChannelAdapter.checkCurrentList();
    }

	/**
	 * After a page change, keeps the frame where it is on screen and selects the visible row whose
	 * top is closest to the frame's y position in the window. Example: with the frame at y 300 and
	 * row tops at 120, 260 and 330, the distances are 180, 40 and 30, so the third row wins.
	 */
	public void calFocusPostion() {
		mSmoothing = true;
		if(mChannelList.getCount() == 0 ) {
			mFocusView.setVisibility(View.GONE);
			mSmoothing = false;
			return;
		}
		int[] focusLocation = new int[2];
		mFocusView.getLocationInWindow(focusLocation);
		int firstVisibleItemPosition = mChannelList.getFirstVisiblePosition();
		int lastVisibleItemPosition = mChannelList.getLastVisiblePosition();
		int index = -1;
		int distance = Integer.MAX_VALUE;
		// 找出与焦点框位置最接近的可见子项
		for(int i = 0; i <= lastVisibleItemPosition - firstVisibleItemPosition; i++) {
			Rect rect = new Rect();
			View tmp = mChannelList.getChildAt(i);
			// The first child is skipped when its top is above the list, meaning it is partly
			// scrolled off.
			if(tmp != null && (i != 0 || tmp.getTop() >= 0 )) {
				tmp.getGlobalVisibleRect(rect);
				int compare = Math.abs(focusLocation[1] - rect.top);
				if(compare < distance) {
					index = i;
					distance = compare;
				}
			}
		}
		if(index == -1) {
			mSmoothing = false;
			return;
		}
		int oldIndex = mChannelList.getSelectedItemPosition();
		
		int topDistance = mChannelList.getChildAt(index).getTop();
		// Keeps the chosen row at its current offset, so the list does not scroll under the frame.
		mChannelList.setSelectionFromTop(index + firstVisibleItemPosition, topDistance);
		// Re-selecting the same row does not fire onItemSelected, so the frame and hover are
		// updated here instead.
		if(oldIndex == index + firstVisibleItemPosition) {
			if(mFocusView.isShown()) {
				mFocusView.moveFocus(mChannelList.getChildAt(index));
			} else {
				mFocusView.setAnthorView(mChannelList.getChildAt(index));
				mFocusView.setVisibility(View.VISIBLE);
			}
			updateChannelHovered(oldIndex);
		}
		// Keys stay blocked for MOVE_PAGE_CHANGED (500 ms) after the re-aim.
		mHandler.postDelayed(mSmoothRunnable, MOVE_PAGE_CHANGED);
	}
}
