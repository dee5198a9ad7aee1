/*
 * Hosts the completed-downloads page. It inflates the layout, loads completed records from the
 * store into the adapter, and wires touch, selection and key listeners on the list. It tracks list
 * mode, the chosen target and the selected row, which the listeners read and write. Deleting goes
 * through a confirm dialog whose confirm listener calls the adapter and then onTaskRemoved.
 * Leaving the list hands focus back to the activity's completed tab.
 */
package com.letv.browser.pad.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.letv.browser.pad.ConfirmDialog;
import com.letv.browser.pad.R;
import com.letv.browser.pad.download.database.DownloadDatabase;
import com.letv.browser.pad.download.database.DownloadStore;

public class CompleteTaskView extends RelativeLayout {
    private LinearLayout emptyView;
    ListView taskList;
    CompleteTaskAdapter adapter;
    /**
     * Taken from the database singleton; queryCompleted supplies the records this page shows.
     */
    DownloadStore taskDao;
    DownloadActivity owner;
    Context context;
    /**
     * inListMode is true while the list holds remote focus; onRightButton makes center or enter
     * delete the row instead of opening it.
     */
    boolean inListMode = false, onRightButton = false;
    private RelativeLayout contentView;

    /**
     * -1 means no row is tracked. enterListMode sets it to 0, onTaskRemoved to the row it selects,
     * and the item-selected listener follows later moves.
     */
    int selectedIndex = -1;

    public CompleteTaskView(Context context, DownloadActivity owner) {
        super(context);
        this.adapter = new CompleteTaskAdapter(this);
        this.owner = owner;
        this.context = context;
        initViews();
    }

    public void refreshTasks() {
        // Rebuilds every row from a fresh query, then reattaches the adapter so the list lays out
        // again with the new rows.
        adapter.setTasks(taskDao.queryCompleted());
        adapter.notifyDataSetChanged();
        taskList.setAdapter(adapter);
        updateEmptyView();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; it is added to this layout at the end of initViews.
        contentView = (RelativeLayout) inflater.inflate(R.layout.complete_view,
                null);

        this.taskDao = DownloadDatabase.getInstance().getStore();
        taskList = (ListView) contentView.findViewById(R.id.completeTaskes);
        taskList.setClickable(true);
        taskList.setDivider(null);
        taskList.setDividerHeight(0);
        taskList.setVerticalScrollBarEnabled(true);
        taskList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        taskList.setOnTouchListener(new CompleteTaskTouchListener(this));

        emptyView = (LinearLayout) contentView.findViewById(R.id.noTask);

        // emptyView must be looked up before this first load, because updateEmptyView shows or
        // hides it.
        adapter.setTasks(taskDao.queryCompleted());
        adapter.notifyDataSetChanged();
        updateEmptyView();
        taskList.setAdapter(adapter);
        taskList.setOnItemSelectedListener(new CompleteItemSelectedListener(
                this));
        taskList.setOnKeyListener(new CompleteKeyListener(this));
        this.addView(contentView);
    }

    final void openTask(int position) {
        adapter.openTask(position);
    }

    /**
     * Called after the adapter has already removed the row. If none remain, focus returns to the
     * completed tab. Otherwise the row above is selected and tracked (in touch mode no selection
     * callback follows), e.g. deleting row 3 selects row 2.
     */
    final void onTaskRemoved(int position) {
        if (adapter.getCount() <= 0) {
            updateEmptyView();
            // Passing false targets the completed tab; requestTabFocus does nothing if the tab bar
            // already has focus.
            owner.requestTabFocus(false);
        } else {
            refreshTasks();
            taskList.setSelection(position - 1);
            selectedIndex = position - 1;
        }
    }

    /**
     * Each call builds a new dialog whose listeners capture position, so the row removed is the
     * one chosen when the dialog opened.
     */
    final void confirmDelete(final int position) {
        ConfirmDialog dialog = new ConfirmDialog(context,
                R.style.dialog);
        dialog.setTitleText(R.string.delete_task_tip);
        dialog.setContentText(R.string.delet_task_content);
        dialog.setPositiveButton(context.getResources().getText(R.string.ok),
                new CompleteDeleteConfirmListener(this, position, dialog));
        dialog.setNegativeButton(context.getResources().getText(R.string.cancel),
                new CompleteDeleteCancelListener(this, dialog));
        dialog.show();
    }

    private void updateEmptyView() {
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean hasTasks() {
        // Counts the list's rows, so this is false before an adapter is set and after the last
        // delete.
        if (taskList == null || taskList.getCount() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    public void enterListMode() {
        // Row 0 is tracked and marked here directly instead of waiting for the selection listener.
        taskList.requestFocus();
        taskList.setSelection(0);
        this.selectedIndex = 0;
        adapter.setFocusedPosition(selectedIndex);
        this.onRightButton = false;
        // The target is reset so the first center press opens the top row rather than deleting it.
        inListMode = true;
    }
}
