/*
 * Loading is split in two. load marks the view busy and starts a HistoryLoadTask with this view
 * and a date mode: 1 today, 2 yesterday, 3 earlier. The package-visible setupData, updateViews,
 * showHistoryList and setLoading complete the cycle. Clicks are routed by the list's horizontal
 * mode. The panel forwards keys through dispatchKey, which swallows them while a load is running.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.letv.browser.pad.provider.HistoryContract;

import java.util.ArrayList;

/**
 * Browsing-history list of the history panel, the counterpart of PlayHistoryView: loads one date
 * range through HistoryLoadTask, opens an entry through its load listener and deletes entries from
 * the history store.
 */
public class ReviewHistory extends RelativeLayout implements AdapterView.OnItemClickListener {
	Context context;
	/**
	 * setupData replaces this with a new list. onItemClick and deleteItem index it by list
	 * position.
	 */
	ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();
	/**
	 * Assigned outside this class. updateViews and deleteItem use it.
	 */
	HistoryAdapter historyAdapter;
	MessageListView historyListView;
	/** Empty loads that moved on to the next date; resetPosition starts the count again. */
	int retryCount = 0;
	/** False before the first load and after setAutoDisplay(false): such a load never moves on. */
	boolean loadedOnce = false;
	/** The panel: cycleTab loads the next date, refresh restyles the date tabs. */
	HistoryPanel loader;
	private StringCallback loadListener;
	private AllDeleteListener allDeleteListener;
	private RelativeLayout tipLayout;
	private boolean loading;

	public ReviewHistory(Context cn, AttributeSet attr) {
		super(cn, attr);
		context = cn;
		// The layout is inflated with no parent, so its root layout params are dropped and addView
		// applies default ones.
		View rootView = LayoutInflater.from(context).inflate(R.layout.play_history_layout, null);
		addView(rootView);
		historyListView = (MessageListView) rootView.findViewById(R.id.mHistory);
		tipLayout = (RelativeLayout) rootView.findViewById(R.id.tipLayout);
		// The Handler is bound to the looper of the thread that builds this view.
		historyListView.setmHandler(new Handler());
		historyListView.setOnItemClickListener(this);
	}

	/** The listener gets the URL of a clicked entry. */
	public void setLoadListener(StringCallback listener) {
		loadListener = listener;
	}

	public void setParentView(HistoryPanel parent) {
		loader = parent;
	}

	public void setOnAllDeleteListener(AllDeleteListener listener) {
		allDeleteListener = listener;
	}

	public void resetPosition() {
		retryCount = 0;
	}

	public void setAutoDisplay(boolean isAutoDisplay) {
		loadedOnce = isAutoDisplay;
	}

	public void loadToday() {
		load(1);
	}

	public void loadYesterday() {
		load(2);
	}

	public void loadEarlier() {
		load(3);
	}

	private void load(int dateMode) {
		setLoading(true);
		// The date mode, 1, 2 or 3, is execute's single parameter.
		new HistoryLoadTask(this).execute(dateMode);
	}

	/** Keys are ignored from the start of a load until the list has settled. */
	final void setLoading(boolean isLoading) {
		loading = isLoading;
	}

	/** Reads the rows in HistoryColumns.PROJECTION order and closes the cursor. */
	final void setupData(Cursor cur) {
		// A fresh list each time, so a reload never appends to the rows of the previous date.
		historyItems = new ArrayList<HistoryItem>();
		// Starting before the first row, moveToNext walks every row. An empty cursor gives an
		// empty list.
		while (cur.moveToNext()) {
			HistoryItem item = new HistoryItem();
			item.title = cur.getString(0);
			item.url = cur.getString(1);
			item.favicon = cur.getBlob(2);
			historyItems.add(item);
		}
		cur.close();
	}

	/** An empty list shows the tip and tells allDeleteListener. */
	final void updateViews() {
		// Counted from the adapter, so deletions made through removeItem are reflected.
		if (historyAdapter.getCount() != 0) {
			tipLayout.setVisibility(View.INVISIBLE);
		} else {
			tipLayout.setVisibility(View.VISIBLE);
			// Called on every empty result as well as after the last delete, so the listener also
			// hears about a date that was empty from the start.
			allDeleteListener.onAllDelete();
		}
	}

	final void showHistoryList() {
		// false selects the first row and turns keys back on without moving the focus.
		requestListFocus(false);
	}

	/** Removes the entry from the store and from the list. */
	final void deleteItem(int position) {
		// Matches by URL, so every stored visit with that address is removed, not only the clicked
		// row.
		context.getContentResolver().delete(HistoryContract.CONTENT_URI,
				HistoryContract.URL + " = ?", new String[] { historyItems.get(position).url });
		historyAdapter.removeItem(position);
		updateViews();
	}

	/** On the delete side (mode 2) a click deletes the entry, otherwise it opens its URL. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Mode 2 is the delete side. Any other mode, including the initial one, opens the entry.
		if (historyListView.getListItem().getMode() == 2)
			deleteItem(position);
		else
			loadListener.onResult(historyItems.get(position).url);
	}

	/** True on the entry side, where LEFT leaves the list for the date tabs. */
	public boolean isPlayMode() {
		return historyListView.getListItem().getMode() == 1;
	}

	public boolean hasListFocus() {
		return historyListView.hasFocus();
	}

	public int getCurrentSelection() {
		return historyListView.getSelectedItemPosition();
	}

	public boolean dispatchKey(KeyEvent event) {
		// Short-circuits: while loading, the list never sees the key, and false tells the caller
		// the key was not handled.
		return !loading && historyListView.dispatchKeyEvent(event);
	}

	public int getListCount() {
		// getChildCount counts only the rows currently attached as child views, which can be fewer
		// than the entries.
		return historyListView.getChildCount();
	}

	/**
	 * Selects the first entry, moving the focus there when asked; with no entries the current date
	 * tab is marked (and focused when asked) instead. Key navigation is on again afterwards.
	 */
	public void requestListFocus(boolean moveFocus) {
		// When empty, the panel marks the date tab, and setSelection(0) below still runs.
		if (historyItems.isEmpty())
			loader.updateFocusIndicator(moveFocus);
		else if (moveFocus)
			historyListView.requestFocus();
		historyListView.setSelection(0);
		// Runs in every branch, so key navigation comes back whether or not there are entries.
		loader.enableKeyNav();
	}
}
