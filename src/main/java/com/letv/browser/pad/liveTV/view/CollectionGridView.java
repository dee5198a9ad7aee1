/*
 * A GridView that draws its selection with a separate floating frame (FocusView) and pages
 * sideways through a three-column window of its columns. The window's left column is kept in
 * mVisibleColumn. A right or left move that would leave the window first asks the listener to
 * scroll. The move is then applied after DEFAULT_DURATION, and all keys are dropped until
 * mSmoothRunnable clears mSmoothing. Focus loss saves the selection, and updateFocus restores it
 * and re-anchors the frame.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.adapter.ChannelCollectionAdapter$ViewHolder;
import com.letv.browser.pad.liveTV.widget.FocusView;

public class CollectionGridView extends GridView implements
		AdapterView.OnItemSelectedListener {

	private FocusView mFocusView;
	/**
	 * Position restored by updateFocus when focus returns; saved on focus loss and set back to 0
	 * after each restore.
	 */
	private int mSelectionBeforeFocus = 0;
	/**
	 * Set when a scroll-move starts and cleared by mSmoothRunnable; while true, dispatchKeyEvent
	 * drops every key.
	 */
	boolean mSmoothing = false;
	onSelectChangedListener mListener = null;
	private int mNextSelectionPos = -1;
	private final int DEFAULT_DURATION = 300;
	private final int MOVE_DURATION = 120;
	public final int DEFAULT_SHOW_COL_COUNT = 3;
	Handler mHandler = new Handler();

	/**
	 * 1-based column at the left edge of the visible window; location and resetSelection set it
	 * directly.
	 */
	private int mVisibleColumn = 1;
	private boolean isFirst = true;

	public CollectionGridView(Context context) {
		this(context.getApplicationContext(), null, 0);
	}

	public CollectionGridView(Context context, AttributeSet attrs) {
		this(context.getApplicationContext(), attrs, 0);
	}

	public CollectionGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.setOnItemSelectedListener(this);
	}

	public void setListener(onSelectChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The frame is looked up across the whole window, so a FocusView with this id must be in
		// the same hierarchy before keys, focus or selection events arrive.
		mFocusView = (FocusView) getRootView().findViewById(
				R.id.collection_focusview);
		setSelector(android.R.color.transparent);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The posted frame placements and key unblocks would run without the frame; keys are
		// unblocked here instead.
		mHandler.removeCallbacksAndMessages(null);
		mSmoothing = false;
		mFocusView = null;
	}

	public void setFocusViewVisiblity(int visibility) {
		if (mFocusView != null)
			mFocusView.setVisibility(visibility);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			// Only the first focus gain delays placing the frame by DEFAULT_DURATION; later gains
			// place it at once.
			if (isFirst) {
				isFirst = false;
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						updateFocus();

					}
				}, DEFAULT_DURATION);

			} else {
				updateFocus();
			}
		} else {
			// Saved here so the next focus gain returns to the same cell.
			mSelectionBeforeFocus = getSelectedItemPosition();
			if (mFocusView.isShown()) {
				mFocusView.setVisibility(View.GONE);
			}
		}
		if (mListener != null) {
			mListener.onSelectionChanged(gainFocus, getSelectedItemPosition());
		}
	}

	final void updateFocus() {
		View anchorView;
		// Example: saved 7 with first visible position 3 selects 7 and anchors on child 4. An
		// out-of-range value falls back to the current selected view.
		if (mSelectionBeforeFocus >= 0 && mSelectionBeforeFocus < getCount()) {
			setSelection(mSelectionBeforeFocus);
			anchorView = getChildAt(mSelectionBeforeFocus
					- getFirstVisiblePosition());
		} else {
			anchorView = getSelectedView();
		}
		if (anchorView != null) {
			mFocusView.showCollectionFocus();
			mFocusView.setAnthorView(anchorView);
			mFocusView.setVisibility(View.VISIBLE);
		}
		mSelectionBeforeFocus = 0;
	}

	public void setSelectionBefore(int pos) {
		mSelectionBeforeFocus = pos;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 1-based number of the selected item, which is also the zero-based index of the next
		// item.
		int pos = getSelectedItemPosition() + 1;
		final int columns = getNumColumns();
		int count = getCount();
		boolean handled = true;
		int linesCount = calculateLineInGridView(count - 1, columns);
		int line = calculateLineInGridView(pos, columns);

		// Custom handling runs only for cells tagged with a ChannelCollectionAdapter$ViewHolder.
		// Other keys and cells go straight to GridView.
		ChannelCollectionAdapter$ViewHolder holder = getSelectedView() == null ? null
				: (getSelectedView().getTag() == null ? null
						: (ChannelCollectionAdapter$ViewHolder) getSelectedView().getTag());
		if (holder != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (pos == count) {
					return true;
				}
				// If the next cell is hidden, rows above it are searched one row at a time for a
				// shown cell, which is selected after the delay. If none is found, the key is
				// still consumed.
				if (!getChildAt(pos).isShown()) {
					int tPos = pos - columns;
					while (tPos >= 0) {
						if (getChildAt(tPos).isShown()) {
							final int dest = tPos;
							mSmoothing = true;
							// Column of zero-based tPos, with multiples of columns mapped to the
							// last column. With 4 columns, tPos 6 gives column 3.
							int tCol = ((tPos + 1) % columns) == 0 ? columns
									: ((tPos + 1) % columns);
							if ((tCol - mVisibleColumn) >= DEFAULT_SHOW_COL_COUNT) {
								mVisibleColumn++;
								if (mListener != null) {
									mListener.onScroll(false);
								}

							}
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									setSelection(dest);
								}
							}, DEFAULT_DURATION);
							mHandler.postDelayed(mSmoothRunnable,
									DEFAULT_DURATION);
							this.playSoundEffect(SoundEffectConstants
									.getContantForFocusDirection(View.FOCUS_RIGHT));

							return true;
						} else {
							tPos -= columns;
						}
					}
					return true;

				}
				int trueCol = (pos + 1) % columns == 0 ? columns
						: (pos + 1) % columns;
				// Example with 6 columns and window at column 1: selection 2 gives pos 3 and
				// trueCol 4. Since 4 - 1 >= 3, the window shifts to column 2 and item 3 is
				// selected after the delay.
				if ((trueCol - mVisibleColumn) >= DEFAULT_SHOW_COL_COUNT
						&& trueCol <= columns) {
					mSmoothing = true;
					mVisibleColumn++;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (mListener != null) {
								mListener.onScroll(false);
							}
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									setSelection(pos);
								}
							}, DEFAULT_DURATION);
							// Both delays are posted back to back, so the selection runs before
							// the key block is lifted.
							mHandler.postDelayed(mSmoothRunnable,
									DEFAULT_DURATION);
							CollectionGridView.this
									.playSoundEffect(SoundEffectConstants
											.getContantForFocusDirection(View.FOCUS_RIGHT));

						}
					});
					return true;

				} else if ((pos != 0) && ((pos % columns) == 0)) {

				} else {
					if (mListener != null) {
						mListener.onIndicatorMove(false);
					}
					break;
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (pos == 1) {
					return true;
				}
				// Column of the previous item, the one that left moves to. With 6 columns, window
				// at 2 and selection 1, curCol is 1, so the window shifts to 1 and item 0 is
				// selected.
				final int curCol = (pos - 1) % columns == 0 ? columns
						: ((pos - 1) % columns);
				if (curCol < mVisibleColumn) {
					mSmoothing = true;
					mVisibleColumn--;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (mListener != null) {
								mListener.onScroll(true);
							}
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									setSelection(pos - 2);
								}
							}, DEFAULT_DURATION);
							mHandler.postDelayed(mSmoothRunnable,
									DEFAULT_DURATION);
							CollectionGridView.this
									.playSoundEffect(SoundEffectConstants
											.getContantForFocusDirection(View.FOCUS_LEFT));
						}
					});
					return true;

				} else if ((pos % columns) == 1 && line > 1) {
					return true;

				} else {
					if (mListener != null) {
						mListener.onIndicatorMove(true);
					}
					break;
				}
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (holder.index == count || (holder.index % linesCount == 0)
						&& holder.index != 0) {
					return true;
				}
				// Zero-based index one row below the selection. It is blocked only if that cell
				// exists but is not shown.
				int nextPos = (pos + columns - 1);
				if (nextPos < count && !getChildAt(nextPos).isShown()) {
					return true;

				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (line == 1) {
					return true;
				} else {
					if ((holder.index - 1) % linesCount == 0) {
						return true;
					}
				}
				break;
			}
		}
		try {
			// Exceptions from the default handling are swallowed, and the key then counts as
			// consumed.
			handled = super.onKeyDown(keyCode, event);
		} catch (Exception e) {

		}
		return handled;
	}

	Runnable mSmoothRunnable = new Runnable() {

		@Override
		public void run() {
			mSmoothing = false;
		}
	};

	public void location(int index) {
		mVisibleColumn = index;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mSmoothing) {
			return true;
		}
		// Keys are also dropped whenever the frame reports it cannot move.
		if (!mFocusView.canMove()) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (isFocused()) {
			// A visible frame animates to the new cell; a hidden one is anchored and shown. Both
			// paths run only while the grid holds focus.
			if (mFocusView.isShown()) {
				mFocusView.moveFocus(view);
				if (mListener != null) {
					mListener.onSelectionChanged(true,
							getSelectedItemPosition());
				}
			} else {
				mFocusView.showCollectionFocus();
				mFocusView.setAnthorView(view);
				mFocusView.setVisibilityInTouchMode(View.VISIBLE);
				if (mListener != null) {
					mListener.onSelectionChanged(true,
							getSelectedItemPosition());
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Touch mode hides the frame when nothing is selected.
		if (isInTouchMode()) {
			mFocusView.setVisibility(GONE);
		}
	}

	/**
	 * Returns the 1-based line of the grid holding the zero-based position
	 * {@code pos} when the grid has {@code col} columns.
	 */
	private int calculateLineInGridView(int pos, int col) {
		int line = ((pos + 1) / col);
		line += ((pos + 1) % col) == 0 ? 0 : 1;
		return line;
	}

	/**
	 * Sends the next focus gain back to item 0 and the window back to column 1.
	 */
	public void resetSelection() {
		mSelectionBeforeFocus = 0;
		mVisibleColumn = 1;
	}

	public interface onSelectChangedListener {
		void onIndicatorMove(boolean isLeft);

		void onScroll(boolean isLeftTo);

		void onScrollToBack();

		void onScrollToFront();

		void onSelectionChanged(boolean isFocused, int position);
	}

}
