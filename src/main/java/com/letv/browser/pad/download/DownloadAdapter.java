/*
 * Backs the list of unfinished downloads with one DownloadItemView per task, all built up front by
 * initItems. Row clicks reach the owning DownloadingTaskView through listeners that carry the row
 * index, and the owner then calls changeTaskState, deleteTask or deleteItem. Each of these acts on
 * the manager and then removes or updates the same index in both vectors, so the vectors stay
 * aligned.
 */
package com.letv.browser.pad.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.letv.browser.pad.download.core.DownloadManager;
import com.letv.browser.pad.download.core.DownloadTask;
import com.letv.browser.pad.download.item.DownloadItemView;

import java.util.Vector;

/**
 * Holds one prebuilt DownloadItemView per task, each the listener of its task. It keeps its own
 * copy of the task vector, so rows and tasks share indices until the page reloads.
 */
public class DownloadAdapter extends BaseAdapter {
    final DownloadingTaskView owner;
    /**
     * Parallel to tasks: items.get(i) is the row of tasks.get(i).
     */
    private Vector<DownloadItemView> items = new Vector<DownloadItemView>();
    private Vector<DownloadTask> tasks;

    /**
     * Row whose focus frame shows; -1 matches no row.
     */
    private int focusedPosition = -1;

    public DownloadAdapter(DownloadingTaskView owner, Vector<DownloadTask> tasks) {
        this.owner = owner;
        // A copy, so tasks the manager adds or drops later do not appear here until a new adapter
        // is made.
        this.tasks = new Vector<DownloadTask>(tasks);
    }

    public void initItems() {
        items.clear();
        // Must run before the list is shown, because getCount counts items, not tasks; each task's
        // listener becomes its row, replacing any earlier listener.
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            DownloadItemView item = new DownloadItemView(owner.context,
                    task.getInfo(), task.getStatus(), i);
            item.setAdapter(this);
            task.setListener(item);
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    public void setFocusedPosition(int position) {
        this.focusedPosition = position;
        // Rebinding every row moves the focus frame; -1 hides it everywhere.
        notifyDataSetChanged();
    }

    /**
     * state 1 starts the task, 0 pauses it.
     */
    public void changeTaskState(int position, int state) {
        if (state == 1) {
            // Any state other than 1 pauses, so 2 pauses too; the row view then gets the same
            // state.
            DownloadManager.getInstance().resume(tasks.get(position));
        } else {
            DownloadManager.getInstance().pause(tasks.get(position));
        }
        items.get(position).updateStatusView(state);
    }

    /**
     * The user's delete: the task stops and its record and partial file go. The caller reloads
     * the page through onTaskRemoved.
     */
    public void deleteTask(int position) {
        owner.deleting = true;
        // The task leaves both this copy and the manager's list; removing it from both vectors at
        // the same index keeps rows and tasks aligned.
        DownloadManager.getInstance().delete(tasks.remove(position));
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The row's task has left the manager's list (it finished): the row goes and the completed
     * page reloads.
     */
    public void deleteItem(int position) {
        owner.deleting = true;
        // The task has already left the manager's list, so only the local vectors drop it here.
        tasks.remove(position);
        items.remove(position);
        notifyDataSetChanged();
        // The owner hears the index only after the row is gone, and the completed list is
        // refreshed last.
        owner.onTaskRemoved(position);
        owner.owner.refreshCompleteTasks();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // convertView is ignored because every row is a prebuilt view held in items.
        DownloadItemView item = items.get(index);
        // New listeners are made on every bind with the current index, so after a removal the rows
        // below pick up their shifted index at the next bind.
        item.setClickListeners(new DownloadItemToggleListener(owner, item, index),
                new DownloadItemDeleteListener(owner, index));
        item.setFocusVisibility(focusedPosition == index ? View.VISIBLE : View.INVISIBLE);
        return item;
    }
}
