/*
 * A panel that lists play-history entries for one date range. loadToday, loadYesterday and
 * loadEarlier each reset the item list and thumbnail cache and start a LoadHistoryTask with range
 * 1, 2 or 3. The range is kept in dateMode, which updateDateLabel uses for the header it writes to
 * the parent HistoryPanel. The inner MessageListView sends its d-pad presses to this view's
 * PlayHistoryHandler, while list clicks, focus and delete confirmations go through listener
 * classes given this view. The parent, the play listener and the all-delete listener have to be
 * set before those paths run.
 */
package com.letv.browser.pad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.letv.browser.pad.playhistory.data.PlayHistoryItem;
import com.letv.browser.pad.playhistory.data.PlayHistoryManager;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class PlayHistoryView extends RelativeLayout {
	PlayHistoryAdapter adapter;
	PlayHistoryManager dataManager;
	MessageListView historyList;
	Context context;
	private BrowserController controller;
	private PlayItemCallback playListener;
	private AllDeleteListener allDeleteListener;
	private RelativeLayout tipLayout;
	HistoryPanel parentView;
	private LoadHistoryTask loadTask;
	private StringBuilder timeBuilder;
	private Formatter timeFormatter;
	int selection = -1;
	int position = 0;
	ArrayList<PlayHistoryItem> historyItems;
	/**
	 * This is -1 until a load method runs; the values 1, 2 and 3 match the range passed to
	 * LoadHistoryTask.
	 */
	private int dateMode = -1;

	public void resetPosition(){
		this.position = 0;
	}
	public void setAutoDisplay(boolean isAutoDisplay){
		autoDisplay = isAutoDisplay;
	}
	boolean autoDisplay = true;
	/**
	 * Thumbnails keyed by string and held softly, so the garbage collector can reclaim them; the
	 * map is replaced on every load.
	 */
	HashMap<String, SoftReference<Bitmap>> bitmapCache;
	public Handler handler = new PlayHistoryHandler(this);

	@SuppressLint("SimpleDateFormat")
	private String formatDateLabel(int type) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy.MM.dd-HH:mm:ss");

		// Only the date part before the dash is kept, giving a yyyy.MM.dd string.
		String today = dateFormat.format(new Date(System.currentTimeMillis()))
				.split("-")[0];
		// Yesterday is the current time minus 86,400,000 ms, which is 24 hours.
		String yesterday = dateFormat.format(
				new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24))
				.split("-")[0];

		String preYes = context.getResources().getString(R.string.history_date_before)
				+ " ";
		// Any type other than 1 or 2 gets the before-label text, a space, and then yesterday's
		// date.
		if (type == 1) {
			return today;
		} else if (type == 2) {
			return yesterday;
		} else {
			return preYes+yesterday;
		}
	}
	final void updateDateLabel() {
		// Nothing is written before the first load or when there is no parent panel.
		if (this.parentView != null && dateMode > 0) {
			switch (dateMode) {
			case 1 :
				parentView.setDateText(formatDateLabel(1));
				break;
			case 2 :
				parentView.setDateText(formatDateLabel(2));
				break;
			case 3 :
				parentView.setDateText(formatDateLabel(3));
				break;
			}
		}
	}

	public void loadToday() {
		historyItems = new ArrayList<PlayHistoryItem>();
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>(10);
		loadTask = new LoadHistoryTask(this);
		this.loadTask.execute(1);
		dateMode = 1;
	}
	public void loadYesterday() {
		historyItems = new ArrayList<PlayHistoryItem>();
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>(10);
		loadTask = new LoadHistoryTask(this);
		this.loadTask.execute(2);
		dateMode = 2;
	}
	public void loadEarlier() {
		historyItems = new ArrayList<PlayHistoryItem>();
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>(10);
		loadTask = new LoadHistoryTask(this);
		this.loadTask.execute(3);
		dateMode = 3;
	}

	public void setPlayListener(PlayItemCallback callback) {
		playListener = callback;
	}

	public void setParentView(HistoryPanel parent) {
		parentView = parent;
	}

	public void setController(BrowserController control) {
		controller = control;
	}
	public void setOnAllDeleteListener(AllDeleteListener listener){
		allDeleteListener = listener;
	}

	private void initViews() {
		// The inflated layout is added as this view's only child and holds both the list and the
		// empty-state tip.
		View rootView = LayoutInflater.from(context).inflate(R.layout.play_history_layout, null);
		addView(rootView);
		
		timeBuilder = new StringBuilder();
		// The formatter writes into timeBuilder, which formatDuration empties before each use.
		timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
		this.dataManager = new PlayHistoryManager(context);
		this.historyList = (MessageListView) rootView.findViewById(R.id.mHistory);
		this.tipLayout = (RelativeLayout)rootView.findViewById(R.id.tipLayout);
		this.historyList.setClickable(true);
		this.historyList.setFocusable(true);
		this.historyList.setDivider(null);
		this.historyList.setDividerHeight(0);
		// Routes the list's d-pad presses to this view's handler.
		this.historyList.setmHandler(handler);
		this.historyList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.historyList.setVerticalScrollBarEnabled(false);

		this.historyList.setOnFocusChangeListener(new PlayHistoryFocusListener(this));
		this.historyList.setOnItemClickListener(new PlayHistoryItemClickListener(this));
	}

	
	public PlayHistoryView(Context cn) {
		super(cn);
		// context is set before initViews, which uses it to inflate the layout and build the data
		// manager.
		context = cn;
		initViews();
	}
	public PlayHistoryView(Context cn, AttributeSet attr){
		super(cn, attr);
		context = cn;
		initViews();
	}
	public PlayHistoryView(Context cn, BrowserController controller) {
		super(cn);
		context = cn;
		this.controller = controller;
		initViews();

	}

	final void showDeleteConfirm(final int delIndex) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(R.string.is_or_not);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				context.getResources().getText(R.string.ok),
				new DeleteConfirmListener(this, delIndex));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getResources().getText(R.string.cancel),
				new EmptyDialogClickListener(this));
		dialog.show();

	}

	final void playItem(int selection) {
		// An adapter and a play listener must already be in place. The item's URL, current part,
		// time within that part and prior total time are passed on.
		PlayHistoryItem pitem = (PlayHistoryItem) this.adapter
				.getItem(selection);
		playListener.onPlayRequested(pitem.getUrl(), pitem.getCurrentPart(),
				pitem.getCurrentPartTime(), pitem.getPrevTotalTime());
	}

	public void recycleBitmaps() {
		if (bitmapCache == null) {
			return;
		}
		SoftReference<Bitmap> sbmp;
		Bitmap bitmap;
		// Every bitmap still referenced is recycled and cleared references are skipped; the map
		// itself is kept as it is.
		for (String key : bitmapCache.keySet()) {
			sbmp = bitmapCache.get(key);
			if (sbmp == null) {
				continue;
			}
			bitmap = sbmp.get();
			if (bitmap == null) {
				continue;
			}
			bitmap.recycle();
		}
	}

	final void updateEmptyTip() {
		if (adapter.getCount() != 0) {
			this.tipLayout.setVisibility(View.INVISIBLE);
		} else {
			this.tipLayout.setVisibility(View.VISIBLE);
			// An empty list shows the tip and also reports to allDeleteListener, which must be
			// set.
			allDeleteListener.onAllDelete();
		}
	}

	public boolean isPlayMode() {
		return adapter.isPlayMode();
	}
	
	public boolean hasListFocus() {
		return this.historyList.hasFocus();
	}

	public int getCurrentSelection() {
		return this.historyList.getSelectedItemPosition();
	}
	public boolean dispatchKey(KeyEvent event) {
		return this.historyList.dispatchKeyEvent(event);
	}
	public int getListCount() {
		// Counts the row views currently laid out, not the adapter's items.
		return this.historyList != null? this.historyList.getChildCount() : 0;
	}

	public void requestListFocus(boolean animationVisible) {
		// With no rows, focus goes back to the parent panel. That is its indicator when animation
		// is visible; otherwise it is the current tab and, if a title is focused, that title.
		if (this.historyList.getChildCount() == 0) {
			if (animationVisible) {
				parentView.updateFocusIndicator(animationVisible);
			} else {
				parentView.focusCurrentTab();
				if (parentView.isTitleFocused()) {
					parentView.focusCurrentTitle();
				}
			}
			parentView.enableKeyNav();
			return;
		}
		this.historyList.setFocusableInTouchMode(true);
		if (animationVisible) {
			this.historyList.requestFocus();
			this.historyList.requestFocusFromTouch();
		}
		// The selection is posted to the list's message queue rather than set immediately.
		this.historyList.post(new PlayHistorySelectionRunnable(this));
		parentView.enableKeyNav();
	}

	/**
	 * Copies the bitmap onto an ARGB_4444 canvas with corners rounded by a radius of 8. A black
	 * rounded rectangle is drawn first, and SRC_IN keeps the image only where that rectangle is
	 * opaque. A null bitmap gives null, and any exception returns the original bitmap unchanged.
	 */
	Bitmap roundBitmap(Bitmap bitmap){
		if (bitmap == null) {
			return null;
		}
		Bitmap output = null;
		try{
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(output);

			final int color = Color.BLACK;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
					.getHeight());
			final RectF oval = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap
					.getHeight()));

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(oval, 8, 8, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap
					.getHeight()), rect, paint);
		}catch(Exception e){
			return bitmap;
		}
		return output;
	}
	/**
	 * Converts milliseconds to HH:MM:SS. For example, 3,725,000 ms is 3725 s, so 1 h, 2 min and 5
	 * s give "01:02:05". Hours are not wrapped, so long durations widen the first field.
	 */
	final String formatDuration(int duration) {
		int sec = duration / 1000;
		int sd = sec % 60;
		int smin = (sec / 60) % 60;
		int shr = (sec / 3600);

		// The formatter appends to the shared builder, so the builder must be emptied first or
		// earlier results would prefix this one.
		this.timeBuilder.setLength(0);
		return timeFormatter.format("%02d:%02d:%02d", shr, smin, sd).toString();
	}

	@SuppressLint("SimpleDateFormat")
	String formatDate(long date) {
		// Only the calendar date, month first, in the default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		return dateFormat.format(new Date(date));
	}

}
