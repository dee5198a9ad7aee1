/*
 * Hosts the downloading page. It takes the task vector from the download manager singleton, wraps
 * it in an adapter that builds the rows, and wires touch, selection and key listeners on the list.
 * The listeners read and write its list-mode, target, deleting and selected-row fields. Deleting
 * goes through a confirm dialog that calls the adapter and then onTaskRemoved; toggling goes
 * through the adapter's changeTaskState. Leaving the list hands focus back to the downloading tab.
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
import com.letv.browser.pad.download.core.DownloadManager;
import com.letv.browser.pad.download.core.DownloadTask;
import com.letv.browser.pad.download.item.DownloadItemView;

import java.util.Vector;

public class DownloadingTaskView extends RelativeLayout {
    private View contentView;
    private LinearLayout emptyView;
    ListView taskList;
    DownloadAdapter adapter;
    private DownloadManager taskManager;
    private Vector<DownloadTask> tasks;
    DownloadActivity owner;
    /**
     * While deleting is set, the selection listener leaves the tracked row alone; onTaskRemoved
     * clears it.
     */
    boolean inListMode = false, onRightButton = false, deleting = false;
    Context context;

    /**
     * Unlike the completed view, this starts at 0 rather than -1, and enterListMode does not set
     * it.
     */
    int selectedIndex;

    public DownloadingTaskView(Context context, DownloadActivity owner) {
        super(context);
        this.owner = owner;
        this.context = context;
        initViews();
    }

    private void loadTasks() {
        tasks = taskManager.getTasks();
        // Each load replaces the adapter. Listeners read owner.adapter on every event, so they
        // pick up the new one.
        adapter = new DownloadAdapter(this, tasks);
        adapter.initItems();
        taskList.setAdapter(adapter);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.downloading_view, null);
        this.addView(contentView);

        this.taskManager = DownloadManager.getInstance();
        taskList = (ListView) contentView.findViewById(R.id.downloadTaskes);
        taskList.setClickable(true);
        taskList.setDivider(null);
        taskList.setDividerHeight(0);
        taskList.setVerticalScrollBarEnabled(true);
        taskList.setSelector(new ColorDrawable(Color.TRANSPARENT));

        emptyView = (LinearLayout) contentView.findViewById(R.id.noTask);

        // The adapter must exist before updateEmptyView runs, because it reads the adapter's
        // count.
        loadTasks();
        updateEmptyView();
        // Listeners are attached after the first load, so the adapter they use is already set.
        taskList.setOnTouchListener(new DownloadingTouchListener(this));
        taskList.setOnItemSelectedListener(new DownloadingItemSelectedListener(
                this));
        taskList.setOnKeyListener(new DownloadingKeyListener(this));

    }

    final void confirmDelete(final int position) {
        ConfirmDialog dialog = new ConfirmDialog(context,
                R.style.dialog);
        dialog.setTitleText(R.string.delete_task_tip);
        dialog.setContentText(R.string.delet_task_content);
        dialog.setPositiveButton(context.getResources().getText(R.string.ok),
                new DownloadingDeleteConfirmListener(this, position, dialog));
        dialog.setNegativeButton(context.getResources().getText(R.string.cancel),
                new DownloadingDeleteCancelListener(this, dialog));
        dialog.show();
    }

    // starts or pauses the task depending on its current status
    final void toggleTaskStatus(DownloadItemView item, int position) {
        // Statuses 0 and 2 both change to state 1, status 1 changes to state 0, and any other
        // status does nothing.
        switch (item.getDownloadStatus()) {
        case 0:
            adapter.changeTaskState(position, 1);
            break;
        case 1:
            adapter.changeTaskState(position,
                    0);
            break;
        case 2:
            adapter.changeTaskState(position, 1);
            break;
        }
    }

    public boolean hasTasks() {
        // False before an adapter is set and after the last row is gone; the activity then ignores
        // the down key on this page.
        if (taskList == null || taskList.getCount() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    public void enterListMode() {
        taskList.requestFocus();
        taskList.setSelection(0);
        onRightButton = false;
        inListMode = true;
        // selectedIndex is not reset here; it changes only through the selection listener or
        // onTaskRemoved.
        adapter.setFocusedPosition(0);
    }

    /**
     * Reloading creates a fresh adapter, then the row above the removed one is selected and
     * tracked, e.g. removing row 2 selects row 1. deleting is cleared last.
     */
    final void onTaskRemoved(int position) {
        if (adapter.getCount() <= 0) {
            updateEmptyView();
            // true targets the downloading tab.
            owner.requestTabFocus(true);
        } else {
            loadTasks();
            taskList.setSelection(position - 1);
            selectedIndex = position - 1;
        }
        deleting = false;
    }

    private void updateEmptyView() {
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

}
