/*
 * The tablet address bar. It wires its back, forward, refresh, menu, star, go, clear and voice
 * views to one onClick, which routes each press to uiController, and it keeps the back/forward
 * images and the go button's bookmark image in step with the current tab. The go button doubles as
 * a bookmark toggle: addBookmark gathers the page's title, URL and a scaled thumbnail. It then
 * either deletes the matching row through BookmarkProvider on a background thread or inserts one
 * through Bookmarks, and reports results as handler messages. Focus changes on urlInput decide
 * which side icons are visible.
 */
package com.letv.browser.pad;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.letv.browser.pad.provider.BookmarkProvider;

import java.util.List;

public class NavigationBarTablet extends NavigationBarBase implements NavigationListener{

    /**
     * This is the container handed to urlInput, and its window token is used to hide the keyboard.
     */
    View urlBar;

    ImageButton goButton;
    HoverdTipButton menuButton;
    /**
     * Once this is set, the go button opens no further dialog until something clears the field.
     */
    AddBookmarkDialog addBookmarkDialog;
    Context context;
    Toast toast;
    
    private ImageButton keyboardButton;
    
    @Override
    public void clearGoHover() {
    	goButton.setHovered(false);
    }
    
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton refreshButton;    
    /**
     * Receives the message codes sent by addBookmark and insertBookmark.
     */
    Handler handler=new NavigationHandler(this);
    private ImageView urlIcon, starIcon;
    private View clearButton, voiceButton;
    private ImageView extraIcon;
    /**
     * The activities that can handle speech recognition, looked up once in init and read by
     * applyState.
     */
    private List<ResolveInfo> speechActivities;
    private boolean hideNavButtons;
    private Drawable favicon;

    public NavigationBarTablet(Context context) {
        super(context);
        init(context);
    }

    public NavigationBarTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NavigationBarTablet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        hideNavButtons = context.getResources().getBoolean(R.bool.hide_nav_buttons);
        speechActivities = context.getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        forwardButton = (ImageButton) findViewById(R.id.forward);
        backButton = (ImageButton) findViewById(R.id.back);
        refreshButton = (ImageButton)findViewById(R.id.refresh);
        // Every child wired here reports to this class's onClick, which tells them apart by
        // identity.
        forwardButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        menuButton = (HoverdTipButton)findViewById(R.id.menu);
        menuButton.setOnClickListener(this);

        menuButton.setText(getResources().getString(R.string.menu_tip));
        menuButton.setOnClickListener(this);
        urlIcon = (ImageView)findViewById(R.id.url_icon);
        starIcon = (ImageView) findViewById(R.id.star);
        goButton = (ImageButton) findViewById(R.id.go);
        clearButton = findViewById(R.id.clear);
        voiceButton = findViewById(R.id.voice);
        // The voice button starts hidden, and the code here never makes it visible again.
        voiceButton.setVisibility(View.GONE);
        urlBar = findViewById(R.id.urlbar_focused);

        starIcon.setOnClickListener(this);
        goButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        
        urlInput.setOnFocusChangeListener(new UrlFocusListener(this));
        urlInput.setOnClickListener(this);
        urlInput.setContainer(urlBar);
        urlInput.setStateListener(this);
    }

    @Override
    public void dismissMenuTip() {
    	// menuButton is only bound after inflation, hence the null check.
    	if (menuButton!=null)
    		menuButton.dismissTip();
    	super.dismissMenuTip();
    }

    
    @Override
    public void setTitleBar(TitleBar bar) {
        super.setTitleBar(bar);
        // Puts the bar into its unfocused layout, which reads uiController's current tab.
        setFocusState(false);
    }

    final void updateBookmarkIcon() {
        // Set the image resource for the bookmark icon based on the current tab's bookmark state
    	if(uiController.getCurrentTab().isBookmarked()){
    		goButton.setImageResource(R.drawable.ic_browser_collection_have_720);
    	}else{
    		goButton.setImageResource(R.drawable.addbookmark_style);
    	}
    }

    /**
     * Updates the bookmark icon and the back/forward buttons for the given tab.
     * @param t the tab to read the state from, may be null
     */
    @Override
    public void updateNavigationState(Tab t) {
        // A null tab leaves every button as it was.
        if (t != null) {
            updateBookmarkIcon();
            if(uiController.canGoBack(t)) {
        		// An unavailable direction gets a separate drawable and stops taking clicks; it is
        		// not disabled.
        		backButton.setClickable(true);
                backButton.setImageResource(R.drawable.backward_style);
        	} else {
        		backButton.setClickable(false);
                backButton.setImageResource(R.drawable.menu_backward_no);
        	}
            if(uiController.canGoForward(t)) {
            	forwardButton.setClickable(true);
                forwardButton.setImageResource(R.drawable.forward_style);
        	} else {
        		forwardButton.setClickable(false);
                forwardButton.setImageResource(R.drawable.menu_forward_no);
        	}
            
        }
    }

    @Override
    public void setCurrentUrlIsBookmark(boolean isBookmark) {
    }

    @Override
    public void onTabChanged(Tab t) {
        super.onTabChanged(t);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity in this order; anything unmatched goes to the base class.
        if (starIcon == v) {
            final Intent intent = uiController.getBookmarksIntent(true);
            if (intent != null) {
                getContext().startActivity(intent);
            }
        } else if (extraIcon == v) {
        	BrowserUtils.onExtraIconClick(true, true);
        } else if (goButton == v) {
        	// While the URL field has focus, the go button acts as a clear button; otherwise it
        	// toggles the bookmark.
        	if (urlInput.hasFocus()) {
        		urlInput.setText("");
        	} else if(uiController.getCurrentTab().isBookmarked()){
        		// addBookmark sees that the tab is bookmarked, so it removes the bookmark, taking
        		// the title and URL from the current web view.
        		addBookmark(null, null);
        	} else {
        		if (addBookmarkDialog==null)
        		{
        			// The dialog is prefilled from the current web view and opened only when no
        			// dialog is held.
        			addBookmarkDialog = new AddBookmarkDialog(context, R.style.adddialog, this);
        			addBookmarkDialog.setTitleText(uiController.getCurrentWebView().getTitle());
        			addBookmarkDialog.setUrlText(uiController.getCurrentWebView().getUrl());
        			addBookmarkDialog.setOnDismissListener(new DismissListener(this));
        			addBookmarkDialog.show();
        		}
        	}
        } else if (clearButton == v) {
            clearUrlText();
        } else if (voiceButton == v) {
            uiController.startVoiceSearch();
        } else if (urlInput == v) {
			// force toggle the ime
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard on each tap, then lets the input react to the click.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			urlInput.onInputClicked();
		} else if (keyboardButton == v) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(urlBar.getWindowToken(), 0);
        } else if (menuButton == v) {
            uiController.onMenuClicked();
        } else if (backButton == v) {
            uiController.goBack();
        } else if (forwardButton == v) {
            uiController.goForward();
        } else if (refreshButton == v) {
        	// prepareRefresh is called even when there is no web view to reload.
        	if (uiController!=null) {
        		uiController.prepareRefresh();
        		if (uiController.getCurrentWebView()!=null) {
        			uiController.getCurrentWebView().reload();
        		}
        	}
        } else {
            super.onClick(v);
        }
    }

    /**
     * A non-null title or url overrides the web view's value. A null page URL ends the call with
     * message 2, and nothing is stored. Otherwise a thumbnail at one fifth scale is cut from the
     * web view's drawing cache; for example, a 1280x720 page gives 256x144. The bookmark is then
     * removed if the tab is already bookmarked, or inserted if not.
     */
    public void addBookmark(String title, String url) {
    	WebView myWebView=uiController.getCurrentWebView();
    	if(myWebView!=null){
    		BookmarkInfo bookmark = new BookmarkInfo(this);
    		if(title==null){
    			bookmark.title = myWebView.getTitle();
    		}else{
    			bookmark.title = title;
    		}
    		if(myWebView.getUrl()==null){
    			handler.sendEmptyMessage(2);
    		}else{
    			if(url==null){
    				bookmark.url = myWebView.getUrl();
    			}else{
    				bookmark.url = url;
    			}
    			
    			bookmark.touchIconUrl = myWebView.getTouchIconUrl();
    			myWebView.setDrawingCacheEnabled(true);
    			myWebView.buildDrawingCache();
    			myWebView.destroyDrawingCache();
    			Matrix matrix=new Matrix();
    			float scale=0.2f;
    			matrix.postScale(scale,scale);
    			bookmark.thumbnail = Bitmap.createBitmap(myWebView.getDrawingCache(), 0, 0, myWebView.getDrawingCache().getWidth(), myWebView.getDrawingCache().getHeight(),matrix, true);
    			// The choice between delete and insert comes from the tab's flag, not from looking
    			// up the URL.
    			if (uiController.getCurrentTab().isBookmarked()) {
    				removeBookmark(bookmark);
    			} else {
    				insertBookmark(bookmark);
    			}
    		}
    	}
    	
    }

    /**
     * Removes the bookmark from the database.
     *
     * @param bookmark the bookmark to delete
     */
    private void removeBookmark(BookmarkInfo bookmark) {
        String url = bookmark.url;
        String title = null;
        // These fixed home-page URLs cannot be removed from here; the user gets a toast instead.
        if(url.equals("http://www.browser-vendor.example/")||url.equals("http://tv.vendor-portal.example/")||url.equals("http://www.youku.com/")||url.equals("http://www.iqiyi.com/")||url.equals("http://tv.sohu.com/")){
            Toast.makeText(context, R.string.connot_remove_main, Toast.LENGTH_SHORT).show();
        }else{
	        ContentResolver cr= context.getContentResolver();
	        Cursor cur = null;
			try {
				cur = cr.query(BookmarkProvider.CONTENT_URI, new String[] { "_id" }, "url=?", new String[] { url }, null);
			} catch (Exception e) {
				// A failed query leaves cur null, so nothing is deleted.
				Toast.makeText(context, R.string.please_wait, Toast.LENGTH_SHORT).show();
			}
			if(cur != null){
		        long id = -1;
		        // Only a single match is deleted; no rows or several rows leave id at -1 and skip
		        // the delete.
		        if (cur.getCount() == 1) {
		            if (cur.moveToFirst()) {
		                id = cur.getLong(0);
		            }
		        }
		        cur.close();
		        
		        if (id != -1) {
		            title = bookmark.title;
		            if (title == null) {
		                title = bookmark.url;
		            }
		            // The delete runs off the UI thread. The id and the title, which falls back to
		            // the URL, are passed to the task.
		            new Thread(new DeleteBookmarkTask(this, id,title,context)).start();
		        }
			}
        }
    }
    /**
     * Write the information for a bookmark to the database.
     *
     * @param bookmark the new bookmark to write
     */
    private void insertBookmark(BookmarkInfo bookmark) {
        try {
            if (bookmark.title == null) {
                // A bookmark without a title is stored with its URL as the title.
                bookmark.title = bookmark.url;
            }
            Bookmarks.addBookmark(context, false, bookmark.url, bookmark.title, bookmark.thumbnail, 0);
            // Sends message 1 after a successful write, and message 2 if Bookmarks throws
            // IllegalStateException.
            handler.sendEmptyMessage(1);
        } catch (IllegalStateException e) {
            handler.sendEmptyMessage(2);
            e.printStackTrace();
        }
        
    }


    private void clearUrlText() {
        // A press on a non-empty field empties it, and a press on an empty field drops focus. For
        // example, two presses on typed text first clear it and then leave the field.
        if (TextUtils.isEmpty(urlInput.getText())) {
            urlInput.clearFocus();
        } else {
            urlInput.setText("");
        }
    }

    @Override
    public void setFavicon(Bitmap icon) {
        // The drawable is stored so that updateFavicon can apply it again after the field loses
        // focus.
        favicon = BrowserUtils.getFaviconDrawable(icon);
        updateFavicon();
    }

    void updateFavicon() {
        // While the URL field is focused the icon is left alone; a missing favicon is replaced by
        // the default from getFaviconDrawable(null).
        if (!urlInput.hasFocus()) {
            if (favicon == null) {
                favicon = BrowserUtils.getFaviconDrawable(null);
            }
            urlIcon.setBackgroundDrawable(favicon);
        }
    }

    @Override
    protected void setFocusState(boolean focused) {
        super.setFocusState(focused);
        // The unfocused branch reads the current tab, so uiController must be set before this runs
        // with false.
        if (focused) {
            starIcon.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        } else {
            goButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
            hideStarForTab(uiController.getCurrentTab());
            clearButton.setVisibility(View.GONE);
            updateFavicon();
        }
    }

    @Override
    public void onUrlCleared() {
    }

    @Override
    public void onPageStarted() {
    }

    @Override
    public void onPageFinished() {
    }

    private void hideStarForTab(Tab tab) {
        // A missing tab or a background tab leaves the star's visibility unchanged.
        if (tab == null || !tab.inForeground()) {
            return;
        }
        UrlUtils.isDataUrl(tab.getUrl());
        starIcon.setVisibility(View.GONE);
    }

    @Override
    public void applyState(int state) {
        // Every handled state ends with clear and voice hidden. State 1 touches voice only when a
        // speech activity exists, and any other value changes nothing.
        switch (state) {
            case 0:
                clearButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.GONE);
                break;
            case 1:
                clearButton.setVisibility(View.GONE);
                if (speechActivities.size() > 0) {
                    voiceButton.setVisibility(View.GONE);
                }
                break;
            case 2:
                clearButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.GONE);
                break;
        }
    }
}
