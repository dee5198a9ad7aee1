/*
 * Shows two pages in a pager, downloading tasks at index 0 and completed tasks at index 1, under a
 * tab bar of titles, icons, labels and focus marks. Remote focus moves between the tab bar and a
 * list. The down key's key up moves focus into the current page's list and clears focusActive; the
 * views call requestTabFocus to set it back. While focus is on the tab bar, left and right switch
 * pages, and the page-change listener restyles the tabs.
 */
package com.letv.browser.pad.download;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.download.core.DownloadManager;
import com.letv.browser.pad.download.core.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends Activity {

    private CompleteTaskView completeView;
    private DownloadingTaskView downloadingView;


    /**
     * Package-visible so the page-change listener can pass them to updateTabHighlight.
     */
    ImageButton downloadingIcon, completeIcon;
    private ImageView downloadingFocus, completeFocus;
    private TextView downloadingText, completeText;
    private RelativeLayout downloadingTitle, completeTitle;

    // true while the focus is on the tab bar rather than inside a task list
    private boolean focusActive = true;

    /**
     * The tab listeners, the page-change listener and the pager adapter all read these. The order
     * of pages fixes the indices 0 and 1 used throughout.
     */
    ViewPager pager;
    List<View> pages;

    private ImageButton backIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        initViews();
    }

    /** The downloads go on without this screen: they stop reporting to its rows. */
    @Override
    protected void onDestroy() {
        for (DownloadTask task : DownloadManager.getInstance().getTasks()) {
            task.setListener(null);
        }
        super.onDestroy();
    }

    private void initViews() {
        backIcon = (ImageButton) findViewById(R.id.backIcon);
        backIcon.setOnClickListener(new BackClickListener(this));
        downloadingTitle =(RelativeLayout)findViewById(R.id.downloadingTitle);
        downloadingTitle.setOnClickListener(new DownloadingTabListener(this));
        completeTitle = (RelativeLayout)findViewById(R.id.completeTitle);
        completeTitle.setOnClickListener(new CompleteTabListener(this));

        downloadingIcon = (ImageButton) findViewById(R.id.downloadingIcon);
        completeIcon = (ImageButton) findViewById(R.id.completeIcon);
        downloadingText = (TextView) findViewById(R.id.downloadingTxt);
        completeText = (TextView) findViewById(R.id.completeTxt);
        downloadingFocus = (ImageView) findViewById(R.id.downloadingFocus);
        completeFocus = (ImageView) findViewById(R.id.completeFocus);

        // Both pages are built up front and kept in pages, so the pager adapter adds and removes
        // the same instances each time.
        downloadingView = new DownloadingTaskView(this, this);
        completeView = new CompleteTaskView(this, this);

        pager = (ViewPager) findViewById(R.id.pager);
        pages = new ArrayList<View>();
        pages.add(downloadingView);
        pages.add(completeView);
        pager.setAdapter(new TabPagerAdapter(this));
        pager.setOnPageChangeListener(new TabPageChangeListener(this));
        // Focus starts on the downloading icon, which matches focusActive starting as true.
        downloadingIcon.requestFocus();
    }

    /**
     * Reloads the completed page's rows from the store.
     */
    public void refreshCompleteTasks(){
        completeView.refreshTasks();
    }

    void updateTabHighlight(ImageButton icon) {
        // Exactly one tab is styled as active, with a white label, a highlighted icon and a
        // visible focus mark. Any other icon argument changes nothing.
        if (icon == downloadingIcon) {
            downloadingText.setTextColor(getResources().getColor(
                    R.color.white));
            completeText.setTextColor(getResources().getColor(R.color.grey));
            downloadingIcon.setBackgroundResource(R.drawable.ic_downloaded_highlight);
            completeIcon.setBackgroundResource(R.drawable.ic_completed);
            downloadingFocus.setVisibility(View.VISIBLE);
            completeFocus.setVisibility(View.INVISIBLE);
        }
        if (icon == completeIcon) {
            downloadingText.setTextColor(getResources().getColor(R.color.grey));
            completeText.setTextColor(getResources().getColor(R.color.white));
            completeIcon.setBackgroundResource(R.drawable.ic_completed_highlight);
            downloadingIcon.setBackgroundResource(R.drawable.ic_downloaded);
            completeFocus.setVisibility(View.VISIBLE);
            downloadingFocus.setVisibility(View.INVISIBLE);
        }
    }

    public void requestTabFocus(boolean downloading) {
        // Does nothing when the tab bar already holds focus, so the lists can call it more than
        // once.
        if (!focusActive) {
            if (downloading) {
                downloadingIcon.requestFocus();
                focusActive = true;
            } else {
                completeIcon.requestFocus();
                focusActive = true;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // When focus is on the tab bar and the current page is empty, the key is consumed on key
        // down so the framework does not move focus. The downloading page checks down and the
        // completed page checks up.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && focusActive && pager.getCurrentItem() == 0) {//downloadingTasks
            if(!downloadingView.hasTasks()){
                return true;
            }
        } 
        if((keyCode == KeyEvent.KEYCODE_DPAD_UP)
                && focusActive && pager.getCurrentItem() == 1) {//completeTasks
            if(!completeView.hasTasks()){
                return true;
            }
        } 
        
        return super.onKeyDown(keyCode, event);
        
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed;

        // The list is entered on key up. focusActive is then cleared so the tab-bar branch below
        // is skipped.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && focusActive && pager.getCurrentItem() == 0) {//downloadingTasks
            if(!downloadingView.hasTasks()){
                return true;
            }
            downloadingView.enterListMode();
            focusActive = false;
        } 
        // The first block clears focusActive, so at most one of these two page branches runs per
        // key.
        if((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && focusActive && pager.getCurrentItem() == 1) {//completeTasks
            if(!completeView.hasTasks()){
                return true;
            }
            completeView.enterListMode();
            focusActive = false;
        } 

        // On the tab bar every key except back is consumed on key up. Back goes to the default
        // handler, which closes the activity.
        if (focusActive) {
            // Which focus mark is visible, not the pager index, decides the current tab.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    && downloadingFocus.getVisibility() == View.VISIBLE) {
                pager.setCurrentItem(1);
                completeIcon.requestFocus();
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    && completeFocus.getVisibility() == View.VISIBLE) {
                pager.setCurrentItem(0);
                downloadingIcon.requestFocus();
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                consumed = super.onKeyUp(keyCode, event);
            } else {
                consumed = true;
            }
        } else {
            // In list mode the default handling applies.
            consumed = super.onKeyUp(keyCode, event);
        }
        return consumed;
    }
}
