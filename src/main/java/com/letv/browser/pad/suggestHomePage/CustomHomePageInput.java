/*
 * A search box built on AutoCompleteTextView whose dropdown shows suggestions that SuggestTask
 * supplies. The task reports each new adapter through onAdapterChanged, and the adapter's getCount
 * reports row counts through onCountChanged. Up and down keys move selectedIndex and mirror it
 * into the adapter, and Enter or center on key release searches through the controller. A back
 * press first hides the keyboard, then closes the dropdown, then moves the current tab back.
 */
package com.letv.browser.pad.suggestHomePage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.android.internal.R;
import com.letv.browser.pad.NavigationListener;
import com.letv.browser.pad.Tab;
import com.letv.browser.pad.BrowserController;

/***
 * 
 * 自定义输入框
 * 
 * 
 */
public class CustomHomePageInput extends AutoCompleteTextView implements AdapterView.OnItemClickListener,
        SuggestListener {

    /**
     * Whether this view last hid the keyboard. Typing or onInputClicked sets it back to false.
     */
    private boolean imeHidden = false;
    private int itemCount = 0;
    /**
     * -1 means no row is highlighted. Otherwise it is a row index kept below itemCount.
     */
    private int selectedIndex = -1;

    private SuggestAdapter adapter;

    private BrowserController controller;
    private InputMethodManager inputMethodManager;
    private Rect padding;
    private View container;
    private NavigationListener stateListener;

    public CustomHomePageInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取自动完成下拉框的样式。
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PopupWindow,
                android.R.attr.autoCompleteTextViewStyle, 0);
        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 下拉框背景
        Drawable popupBackground = ta.getDrawable(R.styleable.PopupWindow_popupBackground);
        ta.recycle();

        // 输入一个字符即开始提示
        setThreshold(1);

        // 背景
        padding = new Rect();
        popupBackground.getPadding(padding);

        // Focusing the box selects its text, so typing replaces the previous query.
        setSelectAllOnFocus(true);
        setOnItemClickListener(this);
    }

    public void setController(BrowserController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void hideInputMethod() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
            imeHidden = true;
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (stateListener != null) {
            stateListener.applyState(focused ? 1 : 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down stops at the last counted row: with itemCount 3 the index goes -1, 0, 1, 2
                // and then stays. While itemCount is 0, nothing moves.
                if (selectedIndex + 1 < itemCount) {
                    if (adapter != null) {
                        selectedIndex++;
                        adapter.setSelectedIndex(selectedIndex);
                    }
                }
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Same as selectedIndex >= 0, so up from row 0 returns to -1. That is the
                // no-highlight state, where Enter searches the typed text.
                if (selectedIndex + 1 > 0) {
                    if (adapter != null) {
                        selectedIndex--;
                        adapter.setSelectedIndex(selectedIndex);
                    }
                }
            }
        }
        else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (isPopupShowing()) {
                // With no row highlighted, what was typed is searched.
                // The event is consumed only when a controller is set.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (adapter != null) {
                        String selectedString = (selectedIndex < 0) ? getText().toString()
                                : adapter.getSelectedSuggestion();
                        if (controller != null) {
                            controller.search(selectedString);
                            dismissDropDown();
                            return true;
                        }
                    }
                }
            }
        }
        // Arrow key-down events are not consumed here, so the base class also receives them.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is seen before the keyboard handles it. The first press hides the keyboard, a later
        // one closes an open dropdown, and only after that does it reach onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (!imeHidden) {
                hideInputMethod();
                return true;
            }
            else if (isPopupShowing()) {
                dismissDropDown();
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Typing brings the keyboard back, so the next back press hides it before it touches the
        // dropdown.
        imeHidden = false;
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs only when no dropdown is open, and needs setController first. Back goes to the
        // tab's previous page, or else to the controller's own back handling, and the key is
        // always consumed.
        if (!isPopupShowing()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Tab tab = controller.getCurrentTab();
                if (tab.canGoBack()) {
                    tab.goBack();
                } else {
                    controller.handleBackPressed();
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
    }

    public void setContainer(View container) {
        this.container = container;
    }

    /** Hears the input's state: 0 normal, 1 focused. */
    public void setStateListener(NavigationListener listener) {
        this.stateListener = listener;
    }

    /** A click has shown the keyboard, so the next back hides it first. */
    public void onInputClicked() {
        imeHidden = false;
    }

    /***
     * 提交查询
     */
    public void submitQuery(String query) {
        // Needs setController. Row clicks in the dropdown call it.
        controller.search(query);
    }

    @Override
    public void onCountChanged(int count) {
        // Fed by SuggestAdapter.getCount, which calls it only in limited mode, with a count of at
        // most 3.
        itemCount = count;
    }

    @Override
    public void onAdapterChanged(SuggestAdapter adapter) {
        this.adapter = adapter;
        // A new list starts with nothing highlighted; its getCount reports the new count.
        selectedIndex = -1;
        itemCount = 0;
    }

}
