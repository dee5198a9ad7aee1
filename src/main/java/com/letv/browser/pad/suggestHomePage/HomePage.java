/*
 * Builds a tab's start page: a search box with live suggestions and three navigation grids indexed
 * by type. Each grid gets its own NavigationLoader, whose JSON arrives in onJsonLoaded and becomes
 * a NavigationAdapter, with icons read from or downloaded into ICON_DIRS[type]. Typing starts a
 * SuggestTask, cancelling the previous one. The current task is also cancelled when the page
 * leaves the window. Tile clicks and submitted queries go to the BrowserController.
 */
package com.letv.browser.pad.suggestHomePage;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.letv.browser.pad.BrowserController;
import com.letv.browser.pad.R;
import com.letv.browser.pad.task.StatsReporter;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start page a tab shows while it has no page: the search box with suggestions and a grid of
 * sites per navigation type (0 web, 1 video, 2 other).
 */
public class HomePage implements NavigationCallback, TextWatcher, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {

    /** Icon folders under the files dir, as NavigationLoader.clearIcons names them; other has none. */
    private static final String[] ICON_DIRS = { "/icon/webs/", "/icon/videos/", null };

    private final Context context;
    private final BrowserController controller;
    private final CustomScrollView view;
    private final CustomHomePageInput searchBox;
    /**
     * Indexed by navigation type: 0, 1 and 2 match the order of the layout ids and of ICON_DIRS.
     */
    private final SuggestGrid[] grids = new SuggestGrid[3];
    /**
     * Holds only the latest request. An older one is cancelled before it is replaced.
     */
    private SuggestTask suggestTask;

    public HomePage(Context context, BrowserController controller) {
        this.context = context;
        this.controller = controller;
        view = (CustomScrollView) LayoutInflater.from(context).inflate(R.layout.home_page, null);
        searchBox = (CustomHomePageInput) view.findViewById(R.id.search_input);
        searchBox.setController(controller);
        searchBox.addTextChangedListener(this);
        searchBox.setOnEditorActionListener(this);
        // The order of ids fixes which grid each type index refers to.
        int[] ids = { R.id.nav_web, R.id.nav_video, R.id.nav_other };
        for (int type = 0; type < grids.length; type++) {
            grids[type] = (SuggestGrid) view.findViewById(ids[type]);
            grids[type].setOnItemClickListener(this);
            // One loader per type, started from the constructor, so the grids fill asynchronously
            // after the page is built.
            new NavigationLoader(context, type, this).execute();
        }
        // A suggestion list that arrives after the page left the window has no window to drop down in.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Only the current task is cancelled; earlier ones were already cancelled in
                // afterTextChanged.
                if (suggestTask != null) {
                    suggestTask.cancel(true);
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    /** On the loader's thread. Icons it cleared are missing from their folder and are fetched again with the tiles. */
    @Override
    public void onLoadComplete(int type, boolean refresh) {
    }

    /** Fills the type's grid from a list of items with name, url and icon; no data leaves it empty. */
    @Override
    public void onJsonLoaded(int type, String json) {
        if (json == null) {
            return;
        }
        JSONArray items;
        try {
            // Input that is not a JSON array is logged and leaves the grid as it was.
            items = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Type 2 has a null folder, so its tiles are built without icons and nothing is downloaded
        // for it.
        NavigationAdapter adapter = new NavigationAdapter(context, items, ICON_DIRS[type] != null);
        grids[type].setAdapter(adapter);
        if (ICON_DIRS[type] != null) {
            // Icons live under the app's files directory, e.g. type 0 reads from
            // <files>/icon/webs/.
            adapter.loadIcons(new File(context.getFilesDir(), ICON_DIRS[type]));
        }
    }

    /** A tile opens its site in the current tab. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tile's item is its JSONObject. optString gives "" when the url key is missing.
        String url = ((JSONObject) parent.getItemAtPosition(position)).optString("url");
        // The click is logged for statistics before the tab starts loading the site.
        StatsReporter.getInstance().sendNavLog(url);
        controller.search(url);
    }

    /** Go, or ENTER with no suggestion list showing, searches what was typed. */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // actionId and event are not checked, so any editor action submits the current text, and
        // returning true consumes it.
        searchBox.submitQuery(searchBox.getText().toString());
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** Typing asks for suggestions anew, dropping the request still under way. */
    @Override
    public void afterTextChanged(Editable s) {
        if (suggestTask != null) {
            suggestTask.cancel(true);
        }
        // Below the box's filter threshold no new request is made, and the old one has already
        // been cancelled, so its suggestions never appear.
        if (searchBox.enoughToFilter()) {
            suggestTask = new SuggestTask();
            // The search box both receives the suggestions and is the view they drop down from.
            suggestTask.listener = searchBox;
            suggestTask.inputView = searchBox;
            suggestTask.context = context;
            // MODE_LIMITED is the mode always used from the start page.
            suggestTask.mode = SuggestTask.MODE_LIMITED;
            suggestTask.execute(s.toString());
        }
    }
}
