/*
 * Backs the completed list with two parallel vectors: the task records, and one prebuilt row view
 * per record at the same index. setTasks rebuilds the rows and picks an icon from each file's
 * type. getView rebinds click listeners for the current index and shows the focus mark on one row
 * only. Opening and deleting both use the stored file path; delete also removes the file and its
 * database record.
 */
package com.letv.browser.pad.download;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.letv.browser.pad.R;
import com.letv.browser.pad.download.common.DownloadInfo;
import com.letv.browser.pad.download.common.FileSizeFormatter;
import com.letv.browser.pad.download.core.FileOpener;
import com.letv.browser.pad.download.item.CompleteItemView;

import java.util.Vector;

public class CompleteTaskAdapter extends BaseAdapter {
    final CompleteTaskView owner;
    /**
     * Rows are built once per setTasks call and reused by getView; convertView is ignored.
     */
    private Vector<CompleteItemView> items = new Vector<CompleteItemView>();

    private Vector<DownloadInfo> tasks;

    /**
     * A touch sets this to -1, which puts the focus mark on no row.
     */
    private int focusedPosition;

    public CompleteTaskAdapter(CompleteTaskView completeTaskView) {
        super();
        this.owner = completeTaskView;
    }

    public void setTasks(Vector<DownloadInfo> tasks) {
        items.clear();
        this.tasks = tasks;
        // One row is built eagerly per task. An empty vector leaves both lists empty, and getCount
        // then returns 0.
        for (int i = 0; i < tasks.size(); i++) {
            CompleteItemView item = new CompleteItemView(owner.context,
                    tasks.get(i));
            int fileType = FileSizeFormatter
                    .getFileType(FileSizeFormatter
                            .getExtension(this.tasks.get(i).filePath));
            // A file type outside 0 to 5 leaves the row with whatever picture it started with.
            switch (fileType) {
                case 0:// 未知
                    item.setFileSortPicture(R.drawable.ic_browser_unknown);
                    break;
                case 1:// 音频
                    item.setFileSortPicture(R.drawable.ic_browser_aiff);
                    break;
                case 2:// 视频
                    item.setFileSortPicture(R.drawable.ic_browser_mov);
                    break;
                case 3:// App
                    item.setFileSortPicture(R.drawable.ic_browser_apk);
                    break;
                case 4:// 图片
                    item.setFileSortPicture(R.drawable.ic_browser_pic);
                    break;
                case 5:// 文档
                    item.setFileSortPicture(R.drawable.ic_browser_txt);
                    break;
                default:
                    break;
            }
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        // Counts the task records, which relies on items always having the same size.
        return tasks.size();
    }

    public void setFocusedPosition(int position) {
        this.focusedPosition = position;
        // Redraws all rows so the row that had the mark loses it.
        notifyDataSetChanged();
    }

    public void openTask(int index) {
        if (tasks.get(index) == null || tasks == null) {
            return ;
        }
        // If the file is missing, a toast is shown instead of starting an activity. Any exception
        // from building the intent or starting the activity is caught and reported with a toast.
        if (FileOpener.fileExists(tasks.get(index).filePath)) {
            Intent intent;
            try {
                intent = FileOpener.getOpenIntent(tasks.get(index).filePath);
                owner.context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(owner.context,
                        owner.context.getResources().getString(R.string.file_cannot_open),
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        } else {
            Toast.makeText(owner.context, owner.context.getResources().getString(R.string.file_not_exist),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void deleteTask(int index) {
        if (items.get(index) == null || tasks.get(index) == null || tasks == null) {
            return;
        }
        // The file on disk goes first, then the database record, then both in-memory entries at
        // the same index, so the vectors stay aligned. Later rows shift down by one: with 3 rows,
        // removing index 1 moves the old index 2 to index 1.
        FileSizeFormatter.deleteFile(this.tasks.get(index).filePath);
        owner.taskDao.deleteByFileName(this.tasks.get(index));
        items.remove(index);
        tasks.remove(index);
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int index) {
        // Returns the row view, not the task record, and the key listeners cast it to the row view
        // type.
        return (items==null || items.get(index)==null)?null:items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        CompleteItemView item = items.get(index);
        // New listeners are made on each bind so each one captures the index the row holds now,
        // which changes after a delete.
        item.setClickListeners(new CompleteItemOpenListener(this, index),
                new CompleteItemDeleteListener(this, index));
        if (this.focusedPosition != index) {
            item.setFocusVisibility(View.INVISIBLE);
        } else {
            item.setFocusVisibility(View.VISIBLE);
        }
        return item;
    }

}
