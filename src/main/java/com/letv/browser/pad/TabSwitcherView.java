/*
 * Full-screen tab picker over the browser controller's tabs, shown in a CustomGallery with a tip
 * text and a scrolling title for the selected entry. Clicks switch to or open a tab and ask the
 * dismiss listener to close the picker. Tabs are closed by swiping up on the gallery or pressing
 * up while focusView has focus; both go through closeTab, which records whether the current tab
 * went away so that Back or Menu can switch to the selected tab before dismissing.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class TabSwitcherView extends RelativeLayout implements View.OnTouchListener {

	private View focusView;
	private BrowserController controller;
	private OnWillDismissListener dismissListener;
	private TextView tabCountView;
	private CustomGallery tabGallery;
	private TabListAdapter tabListAdapter;
	private Context context;

	public void setOnWillDismissListener(OnWillDismissListener listener) {
		this.dismissListener = listener;
	}

	private int touchDownX;
	private int touchUpX;
	private int touchDownY;
	private int touchUpY;
	private List<Tab> tabs;
	private int tabCount;
	/**
	 * Set when closeTab removes the controller's current tab outside the closeLastTab path;
	 * nothing resets it, so every later dismiss key switches to the selected tab.
	 */
	private boolean currentTabRemoved;
	private MarqueeText titleView;

	/**
	 * Lists the controller's tabs, plus a last entry that opens a new tab. Selecting an entry shows
	 * its title; clicking one switches to it and dismisses.
	 */
	protected TabSwitcherView(Context context, BrowserController controller) {
		super(context);
		this.context = context;
		this.controller = controller;
		tabs = controller.getTabs();
		// With a single tab the tip uses the exit variant, the same rule closeTab applies after
		// each removal.
		tabCount = tabs.size();
		LayoutInflater.from(context).inflate(R.layout.tab_switcher, this);
		focusView = findViewById(R.id.focus);
		tabCountView = (TextView) findViewById(R.id.tab_count);
		tabCountView.setText(context.getResources().getString(
				tabCount == 1 ? R.string.all_tabs_exittip : R.string.all_tabs_tip));
		titleView = (MarqueeText) findViewById(R.id.title);
		tabGallery = (CustomGallery) findViewById(R.id.gallery);
		tabListAdapter = new TabListAdapter(context, tabs);
		tabGallery.setAdapter(tabListAdapter);
		// Touches are watched for upward swipes; onTouch returns false so the gallery still
		// scrolls and handles clicks.
		tabGallery.setOnTouchListener(this);
		tabGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Tab tab = (Tab) tabListAdapter.getItem(position);
				titleView.setText(tab != null ? tab.getTitle() : null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		tabGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the last tab belong to the extra new-tab entry.
				if (position < tabs.size()) {
					controller.switchToTab(tabs.get(position));
				} else {
					controller.openNewTab();
				}
				dismissListener.onWillDismiss();
			}
		});
	}

	/**
	 * Only the count and the adapter are refreshed; the tip text is left as is.
	 */
	public void refreshTabCount() {
		tabCount = controller.getTabs().size();
		tabListAdapter.notifyDataSetChanged();
	}

	public void setSelectedTab(Tab tab) {
		int selectedPos = 0;
		// The tab is matched by identity; a tab not in the list selects position 0.
		if (tabs.contains(tab)) {
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i) == tab) {
					selectedPos = i;
				}
			}
		}
		tabGallery.setSelection(selectedPos);
	}

	public void focusContent() {
		focusView.requestFocus();
	}

	/**
	 * A position equal to the tab count is past the last tab, so nothing is closed. With exactly
	 * two adapter entries the controller's closeLastTab is used instead of the removal below.
	 */
	private boolean closeTab(int position) {
		if (position == controller.getTabs().size()) {
			return true;
		}
		if(tabListAdapter.getCount()==2){
			controller.closeLastTab();
		}else{
			if (controller.getTabs().get(position) == controller.getCurrentTab()) {
				currentTabRemoved = true;
			} 
			// The active tab moves to a neighbour before removal: the next tab when the first is
			// closed, otherwise the previous one. With tabs A, B, C, closing B makes A active and
			// then selects position 0.
			if (position == 0) {
				controller.setActiveTab(controller.getTabs().get(position + 1));
			} else {
				controller.setActiveTab(controller.getTabs().get(position - 1));
			}
			controller.removeTab(controller.getTabs().get(position));
			tabCount = controller.getTabs().size();
			if (tabCount == 1) {
				tabCountView.setText(context.getResources().getString(R.string.all_tabs_exittip));
			}else{
				tabCountView.setText(context.getResources().getString(R.string.all_tabs_tip));
			}
			controller.getUi().updateTabs();
	
			tabListAdapter.notifyDataSetChanged();
			focusView.requestFocus();
			// Selection follows the neighbour that became active; at position 0 the new first
			// entry is selected and its title set directly.
			if (position > 0) {
				tabGallery.setSelection(position - 1);
			} else {
				if(position == 0){
					if(tabListAdapter.getCount() >1){
						tabGallery.setSelection(position);
						titleView.setText(((Tab)tabListAdapter.getItem(position)).getTitle());
					}
				}
			}
	}
	return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev)
	{
		// Children always receive the event first; the rest of this method decides the return
		// value and extra actions.
		super.dispatchKeyEvent(ev);

		if (ev.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			return false;
		}
		int position = tabGallery.getSelectedItemPosition();
		if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& ev.getAction() == KeyEvent.ACTION_UP) {

			// If the current tab was closed, the tab at the gallery selection becomes current
			// before dismissing; when that index is not a valid tab, such as the new-tab entry,
			// the lookup can fail and the exception is printed instead.
			if (currentTabRemoved) {
				try {
					controller.switchToTab(controller.getTabs().get(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dismissListener.onWillDismiss();
			return true;
		}else if(ev.getKeyCode() == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_DOWN){
			if (currentTabRemoved) {
				try {
					controller.switchToTab(controller.getTabs().get(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dismissListener.onWillDismiss();
			return true;
		}
		// Up with focusView focused closes the selected tab; other keys in that state are
		// forwarded to the gallery so it can move its selection.
		if (focusView.hasFocus()) {
			if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
					&& ev.getAction() == KeyEvent.ACTION_DOWN) {
				return closeTab(position);
			}
		}
		if(focusView.hasFocus()){
			tabGallery.dispatchKeyEvent(ev);
			return true;
		}
		// Every remaining key is reported as handled.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchUpX = (int) event.getX();
			touchUpY = (int) event.getY();
			if (isSwipeUp(touchDownX, touchUpX, touchDownY, touchUpY)) {
				int position = tabGallery.getSelectedItemPosition();
				closeTab(position);
			}
		}
		return false;
	}

	private boolean isSwipeUp(int touchDownX, int touchUpX, int touchDownY,
			int touchUpY) {
		DisplayMetrics metrics = new DisplayMetrics();
		Browser browserApp = Browser.getBrowserApp();
		WindowManager manager = (WindowManager) browserApp.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(metrics);
		// The swipe limits scale with the screen height H: the finger must rise more than H/5
		// while moving left by less than H/6. On a 1080-pixel-high screen that is over 216 pixels
		// up and under 180 left; rightward drift gives a negative difference and always passes.
		int distanceUpAndDownY = metrics.heightPixels;

		return (touchDownY - touchUpY) > (distanceUpAndDownY / 5)
				&& (touchDownX - touchUpX) < (distanceUpAndDownY / 6);
	}

}
