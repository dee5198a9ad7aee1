/*
 * Builds the history screen from one inflated layout and switches it between a browsing-history
 * list and a playback-history list, each filtered by one of three date tabs. Two shared fields
 * drive it: reviewMode picks which list is visible and receives loads, and tabIndex (0 today, 1
 * yesterday, 2 earlier) picks the date range loadCurrentList asks for. Remote-control keys enter
 * through dispatchKeyEvent, which moves focus among the title row, the date tabs and the active
 * list. Small helper classes in the package reach into the package-private fields to refocus
 * titles or reload after a clear, and onClick routes taps on titles, date tabs, clear and back.
 */
package com.letv.browser.pad;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HistoryPanel extends RelativeLayout implements View.OnClickListener {
    /**
     * The owning activity serves as the load listener for the browsing list and the play listener
     * for the playback list, and it is finished on back.
     */
    private HistoryActivity activity; 
    private Context context;
    /**
     * Index of the selected date tab, 0 to 2. Every switch on it ignores any other value.
     */
    private int tabIndex = 0;
    /**
     * True while the browsing list is shown and false for the playback list. ClearConfirmListener
     * reads it to choose which history to clear.
     */
    boolean reviewMode=true;
    private TextView todayTab, yesterdayTab, earlierTab;
    private View todayFocus, yesterdayFocus, earlierFocus;
    ImageButton reviewIcon,playIcon;
    RelativeLayout reviewTitle,playTitle;
    private View reviewFocus, playFocus;
    private TextView reviewTxt, playTxt;
    private TextView dateText; //the field is display the date

    /**
     * 建立历史记录Panel并添加进入初始layout, 默认加载第一页
     */
    public HistoryPanel(HistoryActivity activity) {
        super(activity);
        this.activity = activity;
        context = activity;
        initViews();
    }

    private OnDismissHistoryListener listener;

    public void setOnDismissHistoryListener(OnDismissHistoryListener listener) {
        this.listener = listener;
    }

    private ReviewHistory reviewHistory;
    private PlayHistoryView playHistory;
    private ImageButton backButton;
    private TextView clearAllButton;
    private ImageView cleanIcon;

    private void initViews() {
        LayoutInflater factory = LayoutInflater.from(context);
        View main = factory.inflate(R.layout.history_layout, null);
        addView(main);
        backButton = (ImageButton) main.findViewById(R.id.backIcon);
        clearAllButton = (TextView) main.findViewById(R.id.clearAll);
        cleanIcon = (ImageView) main.findViewById(R.id.cleanIcon);
        clearAllButton.setOnClickListener(this);
        cleanIcon.setOnClickListener(this);

        todayTab = (TextView) main.findViewById(R.id.today);
        yesterdayTab = (TextView) main.findViewById(R.id.yesterday);
        earlierTab = (TextView) main.findViewById(R.id.earlier);
        
        dateText = (TextView) main.findViewById(R.id.date);
        
        todayFocus = main.findViewById(R.id.todayFocus);
        yesterdayFocus = main.findViewById(R.id.yesterdayFocus);
        earlierFocus = main.findViewById(R.id.earlierFocus);
        
        reviewTitle=(RelativeLayout) main.findViewById(R.id.reviewTitle);
        playTitle=(RelativeLayout) main.findViewById(R.id.playTitle);
        reviewFocus=main.findViewById(R.id.reviewFocus);
        playFocus=main.findViewById(R.id.playFocus);
        reviewTxt=(TextView) main.findViewById(R.id.reviewTxt);
        playTxt=(TextView) main.findViewById(R.id.playTxt);
        reviewTxt.setOnClickListener(this);
        playTxt.setOnClickListener(this);

        todayTab.setOnClickListener(this);
        yesterdayTab.setOnClickListener(this);
        earlierTab.setOnClickListener(this);
        backButton.setOnClickListener(this);

        reviewHistory = (ReviewHistory) main.findViewById(R.id.reviewHistory);
        // Both lists get this panel as parent before any load. The browsing list loads today's
        // entries at once because browsing is the default mode.
        reviewHistory.setLoadListener(activity);
        reviewHistory.setParentView(this);
        reviewHistory.loadToday();
         reviewHistory
                 .setOnAllDeleteListener(new ReviewDeleteListener(this));
        playHistory = (PlayHistoryView) main.findViewById(R.id.playHistory);
        playHistory.setPlayListener(activity);
        playHistory.setParentView(this);
        playHistory.setOnAllDeleteListener(new PlayDeleteListener(this));
        reviewIcon = (ImageButton) main.findViewById(R.id.reviewIcon);
        playIcon = (ImageButton) main.findViewById(R.id.playIcon);
        reviewIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        // default is 浏览历史 for both click and load events.
        reviewIcon.setImageResource(R.drawable.ic_browser_historical_current);
        // Focus starts on the browsing title, and setReviewMode(true) makes the browsing list
        // visible and the playback list invisible.
        reviewTitle.requestFocus();
        setReviewMode(true);
    }

    /** Returns true if any of the three date tabs currently have focus. */
    private boolean isDateTabFocused() {
        return todayTab.hasFocus() || yesterdayTab.hasFocus() || earlierTab.hasFocus();
    }

    /**
     * Handles arrow key presses that move focus between the three date tabs
     * (今日/昨日/早期). Tab 0=today, 1=yesterday, 2=earlier.
     */
    private void handleDpadKey(int keyCode) {
        // DOWN and UP move tabIndex within 0 to 2 and move focus to the new tab. Only the focus
        // and the marker change here; the tab styles and the loaded list stay as they were.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (tabIndex < 2) {
                    tabIndex++;
                    updateFocusIndicator(true);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // For example, from tabIndex 2, UP gives 1. At 0 the else branch hides all three
                // markers and returns focus to the title of the current mode, so the mode does not
                // change.
                if (tabIndex > 0) {
                    tabIndex--;
                    updateFocusIndicator(true);
                } else if (tabIndex == 0) {
                    // Move focus back to the active title tab (reviewTitle or playTitle)
                    if (reviewMode) {
                        hideFocusIndicators();
                        reviewTitle.requestFocus();
                        setReviewMode(true);
                    } else {
                        hideFocusIndicators();
                        playTitle.requestFocus();
                        setReviewMode(false);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left from outside the date tabs moves focus to the current date tab
                updateFocusIndicator(true);
                break;
            default:
                break;
        }
    }

    /**
     * Only restyles the date tabs for the current tabIndex and does not reload the list.
     */
    public void refresh() {
        updateTabStyles();
    }

    /**
     * Highlights exactly one tab: the selected tab gets the highlight background and white text,
     * and the other two become transparent with dark grey text. A tabIndex outside 0 to 2 leaves
     * all styles unchanged.
     */
    private void updateTabStyles() {
        switch (tabIndex) {
            case 0:
                todayTab.setBackgroundResource(R.drawable.browser_playhistorical_currentearlier);
                yesterdayTab.setBackgroundResource(R.color.transparent);
                earlierTab.setBackgroundResource(R.color.transparent);
                todayTab.setTextColor(context.getResources().getColor(R.color.white));
                yesterdayTab.setTextColor(context.getResources().getColor(R.color.dark_grey));
                earlierTab.setTextColor(context.getResources().getColor(R.color.dark_grey));
                break;
            case 1:
                yesterdayTab.setBackgroundResource(R.drawable.browser_playhistorical_currentearlier);
                todayTab.setBackgroundResource(R.color.transparent);
                earlierTab.setBackgroundResource(R.color.transparent);
                yesterdayTab.setTextColor(context.getResources().getColor(R.color.white));
                todayTab.setTextColor(context.getResources().getColor(R.color.dark_grey));
                earlierTab.setTextColor(context.getResources().getColor(R.color.dark_grey));
                break;
            case 2:
                earlierTab.setBackgroundResource(R.drawable.browser_playhistorical_currentearlier);
                yesterdayTab.setBackgroundResource(R.color.transparent);
                todayTab.setBackgroundResource(R.color.transparent);
                earlierTab.setTextColor(context.getResources().getColor(R.color.white));
                todayTab.setTextColor(context.getResources().getColor(R.color.dark_grey));
                yesterdayTab.setTextColor(context.getResources().getColor(R.color.dark_grey));
                break;
        }
    }

    /**
     * 加载Tab对应的历史记录
     */
    final void loadCurrentList() {
        // Calls the visible list's loader for the selected date range; for example, reviewMode
        // false with tabIndex 1 calls playHistory.loadYesterday(). It runs after a clear, a tab
        // click or a title switch so the shown list matches both fields.
        switch (tabIndex) {
            case 0:
                if (reviewMode)
                    reviewHistory.loadToday();
                else
                    playHistory.loadToday();
                break;
            case 1:
                if (reviewMode)
                    reviewHistory.loadYesterday();
                else
                    playHistory.loadYesterday();
                break;
            case 2:
                if (reviewMode)
                    reviewHistory.loadEarlier();
                else
                    playHistory.loadEarlier();
        }
    }

    private void hideFocusIndicators() {
        todayFocus.setVisibility(View.INVISIBLE);
        yesterdayFocus.setVisibility(View.INVISIBLE);
        earlierFocus.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns to the today tab, restyles the tabs and reloads. The caller must set reviewMode
     * first so the reload reaches the right list.
     */
    private void resetSelection() {
        tabIndex = 0;
        updateTabStyles();
        loadCurrentList();
    }

    // false after a date tab is clicked; DPAD_DOWN is then swallowed until enableKeyNav()
    private boolean keyNavEnabled = true;

    /**
     * Dispatches key events for the history panel. Handles: - DEL: not consumed - BACK: recycle
     * bitmaps, not consumed - DPAD_DOWN: navigate to first item / date tabs - DPAD_UP: navigate
     * back through date tabs and title - DPAD_LEFT/RIGHT: switch between 最近 and 回放 when a title
     * is focused, otherwise move within the lists and date tabs
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            // not consumed here
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Recycling happens before returning false, so the playback thumbnails are freed even
            // though the key is passed on unconsumed.
            playHistory.recycleBitmaps();
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Only ACTION_DOWN is handled here; the matching ACTION_UP falls through to
            // super.dispatchKeyEvent at the end.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyNavEnabled) {
                    if (isDateTabFocused()) {
                        handleDpadKey(event.getKeyCode());
                        return true;
                    } else if (reviewHistory.hasListFocus()) {
                        reviewHistory.dispatchKey(event);
                        return true;
                    } else if (playHistory.hasListFocus()) {
                        playHistory.dispatchKey(event);
                        return true;
                    } else {
                        // focus on title, reset selection
                        tabIndex = 0;
                        if (reviewMode) {
                            reviewHistory.requestListFocus(true);
                        } else {
                            playHistory.requestListFocus(true);
                        }
                        return true;
                    }
                } else {
                    return true;
                }
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // UP on a title is consumed for both key actions, so focus never leaves the title row
            // upward.
            if (isTitleFocused()) {
                return true;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isDateTabFocused()) {
                    handleDpadKey(event.getKeyCode());
                    return true;
                }
                if (reviewHistory.hasListFocus()) {
                    if (reviewHistory.getCurrentSelection() == 0) {
                        // At the first row, focus moves to the title 100 ms later through a posted
                        // runnable. The key is consumed either way.
                        // At the top of the review list, move focus to the title after a short delay
                        new Handler().postDelayed(new ReviewFocusRunnable(this), 100);
                    } else reviewHistory.dispatchKey(event);
                } else if (playHistory.hasListFocus()) {
                    if (playHistory.getCurrentSelection() == 0) {
                        // If at top of the play list, move focus to the "回放" title tab
                        new Handler().postDelayed(new PlayFocusRunnable(this), 100);
                    } else playHistory.dispatchKey(event);
                }
                // Every UP ACTION_DOWN that reaches this point is consumed, even when neither the
                // date tabs nor a list has focus.
                return true;
            }
        }
             else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                // RIGHT on a title always switches to playback mode and reloads today's playback
                // list, even when the playback title already has focus.
                if(isTitleFocused()) {
                    playTitle.requestFocus();
                    setReviewMode(false);
                    resetSelection();
                }
                else if(isDateTabFocused()){
                    // RIGHT from a date tab hands focus to the visible list. In browsing mode the
                    // markers stay visible when that list is empty.
                    if(reviewMode){
                        reviewHistory.requestFocus();
                        if(reviewHistory.getListCount() > 0)
                            hideFocusIndicators();
                    } else {
                        hideFocusIndicators();
                        playHistory.requestFocus();
                        if(playHistory.getListCount() > 0)
                            hideFocusIndicators();
                    }
                    return true;
                }
                // Otherwise RIGHT goes to whichever list has focus, and the key is consumed even
                // when neither list does.
                if(reviewHistory.hasListFocus())
                    reviewHistory.dispatchKey(event);
                else if (playHistory.hasListFocus())
                    playHistory.dispatchKey(event);
                 return true;
            }
        }
        else if(event.getKeyCode()== KeyEvent.KEYCODE_DPAD_LEFT) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                // LEFT on a title mirrors RIGHT: it always returns to browsing mode and the today
                // tab, then reloads.
                if(isTitleFocused()) {
                    reviewTitle.requestFocus();
                    setReviewMode(true);
                    resetSelection();
                    return true;
                }
                // The list keeps LEFT while its delete side is selected. On the play side, LEFT
                // moves to the date tabs.
                if (reviewHistory.hasListFocus() && !reviewHistory.isPlayMode()) {
                    reviewHistory.dispatchKey(event);
                    return true;
                }
                else if (playHistory.hasListFocus() && !playHistory.isPlayMode()) {
                    playHistory.dispatchKey(event);
                    return true;
                
                } else if (!isDateTabFocused()) {
                    playHistory.setFocusableInTouchMode(false);
                    handleDpadKey(event.getKeyCode());
                    return true;
                }
            }
        }

        // Any other key, and any case above that did not return, goes to the normal ViewGroup
        // dispatch.
        return super.dispatchKeyEvent(event);

    }
    
    /**
     * 设置最近/回放标题栏
     */
    final void setReviewMode(boolean isReview) {
        // Only the title icons, text colours and list visibility change here. Callers reload with
        // loadCurrentList or resetSelection when the shown entries must match. The hidden list is
        // INVISIBLE rather than GONE, so it keeps its place in the layout.
        if (isReview) {
            reviewMode = true;
            playIcon.setImageResource(R.drawable.ic_browser_playrecording);
            playTxt.setTextColor(context.getResources().getColor(R.color.grey));
            reviewTxt.setTextColor(context.getResources().getColor(R.color.white));

            reviewIcon.setImageResource(R.drawable.ic_browser_historical_current);
            reviewHistory.setVisibility(View.VISIBLE);
            playHistory.setVisibility(View.INVISIBLE);
        } else {
            reviewMode = false;
            playIcon.setImageResource(R.drawable.ic_browser_playrecording_current);
            playTxt.setTextColor(context.getResources().getColor(R.color.white));
            reviewTxt.setTextColor(context.getResources().getColor(R.color.grey));

            reviewIcon.setImageResource(R.drawable.ic_browser_historical);
            playHistory.setVisibility(View.VISIBLE);
            reviewHistory.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Focuses the browsing title and shows its list without reloading, the same result as the
     * delayed UP-from-list path.
     */
    public void focusReviewTab() {
        reviewTitle.requestFocus();
        setReviewMode(true);
    }

    /** 更新 Tab Focus 图标 */
    public void updateFocusIndicator(boolean hasFocus) {
        // With hasFocus true, the selected tab also takes real focus; with false, only the marker
        // under it changes.
        if (hasFocus) {
            focusCurrentTab();
        }
        switch (tabIndex) {
            case 0:
                todayFocus.setVisibility(View.VISIBLE);
                yesterdayFocus.setVisibility(View.INVISIBLE);
                earlierFocus.setVisibility(View.INVISIBLE);
                break;
            case 1:
                todayFocus.setVisibility(View.INVISIBLE);
                yesterdayFocus.setVisibility(View.VISIBLE);
                earlierFocus.setVisibility(View.INVISIBLE);
                break;
            case 2:
                todayFocus.setVisibility(View.INVISIBLE);
                yesterdayFocus.setVisibility(View.INVISIBLE);
                earlierFocus.setVisibility(View.VISIBLE);
                break;
        }

    }

    public void focusCurrentTab() {
        // Focusable-in-touch-mode is switched on only around requestFocus so the tab can take
        // focus even in touch mode. It is then switched off so a later tap counts as a click
        // rather than only taking focus.
        switch (tabIndex) {
            case 0:
                todayTab.setFocusableInTouchMode(true);
                todayTab.requestFocus();
                todayTab.setFocusableInTouchMode(false);
                break;
            case 1:
                yesterdayTab.setFocusableInTouchMode(true);
                yesterdayTab.requestFocus();
                yesterdayTab.setFocusableInTouchMode(false);
                break;
            case 2:
                earlierTab.setFocusableInTouchMode(true);
                earlierTab.requestFocus();
                earlierTab.setFocusableInTouchMode(false);
                break;
        }
    }
    
    public void focusCurrentTitle(){
        if(reviewMode)
            reviewTitle.requestFocus();
        else 
            playTitle.requestFocus();
    }

    /**
     * Returns true if either title tab (最近 or 回放) currently has focus or either title focus
     * marker is visible.
     */
    public boolean isTitleFocused() {
        return reviewTitle.hasFocus() || playTitle.hasFocus()
                || reviewFocus.getVisibility() == View.VISIBLE
                || playFocus.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the date display text of the history panel.
     */
    public void setDateText(String dateStr) {
        // findViewById returns null when the layout has no date view, so this check keeps callers
        // from failing in that case.
        if (dateText != null) {
            dateText.setText(dateStr);
        }
    }

    public void enableKeyNav(){
        keyNavEnabled = true;
    }
    
    /** 切换到下一个日期Tab（最后一个之后回到第一个）并加载 */
    public void cycleTab(){
        // Wraps around after the last tab; for example, 2 goes back to 0. Only the list is
        // reloaded here; the tab styles are not updated.
        tabIndex++;
        if(tabIndex >= 3)
            tabIndex = 0;
        loadCurrentList();
    }

    @Override
    public void onClick(View v) {
        // A title tap always starts that mode on the today tab and resets the list's position
        // before loading.
        if (v == reviewIcon || v == reviewTxt) {
            tabIndex=0;
            reviewHistory.resetPosition();
            reviewIcon.setFocusableInTouchMode(true);
            playIcon.setFocusableInTouchMode(false);
            reviewTitle.requestFocus();
            setReviewMode(true);
            loadCurrentList();
        } else if (v == playIcon || v == playTxt) {
            tabIndex=0;
            playHistory.resetPosition();
            playIcon.setFocusableInTouchMode(true);
            reviewIcon.setFocusableInTouchMode(false);
            playTitle.requestFocus();
            setReviewMode(false);
            loadCurrentList();
        } else if (v == todayTab) {
            // A date-tab tap turns off DOWN navigation until enableKeyNav is called and turns off
            // the visible list's auto display. Unlike arrow-key moves, it then restyles the tabs
            // and loads that date range.
            keyNavEnabled=false;
            tabIndex = 0;
            updateTabStyles();
            if (reviewMode)
                reviewHistory.setAutoDisplay(false);
            else
                playHistory.setAutoDisplay(false);
            loadCurrentList();
        } else if (v == yesterdayTab) {
            keyNavEnabled=false;
            tabIndex = 1;
            updateTabStyles();
            if (reviewMode)
                reviewHistory.setAutoDisplay(false);
            else
                playHistory.setAutoDisplay(false);
            loadCurrentList();
        } else if (v == earlierTab) {
            keyNavEnabled=false;
            tabIndex = 2;
            updateTabStyles();
            if (reviewMode)
                reviewHistory.setAutoDisplay(false);
            else
                playHistory.setAutoDisplay(false);
            loadCurrentList();
        }else if (v == clearAllButton|| v==cleanIcon ) {
            // Show a confirmation dialog before clearing, using the correct
            // message for the currently active history mode.
            if(reviewMode){
                showClearConfirm(activity.getResources().getString(R.string.pref_privacy_clear_history_summary),activity.getResources().getString(R.string.pref_privacy_clear_history));
            }else{
                showClearConfirm(activity.getResources().getString(R.string.clear_play_recording_history_summary),activity.getResources().getString(R.string.clear_play_recording_history));
            }
        } else if (v == backButton) {
            // release the bitmap memory when exit history
            playHistory.recycleBitmaps();
            activity.finish();
        }
    }

    /**
     * Shows a confirmation dialog before clearing all history (review or play history).
     *
     * @param title   Dialog title (resource string)
     * @param message Dialog message (resource string)
     */
    private void showClearConfirm(String title, String message) {
        // The positive button clears the history for the current mode and reloads. The negative
        // listener does nothing, so that button only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
                        new ClearConfirmListener(this));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel),
                        new ClearCancelListener(this));
        dialog.show();
    }
    
}
