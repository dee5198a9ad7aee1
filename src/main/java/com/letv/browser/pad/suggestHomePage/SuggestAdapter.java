/*
 * Shows the owning SuggestTask's suggestions as dropdown rows and tracks one highlighted row,
 * which the input's arrow keys set. It reads task.suggestions, task.mode and task.context
 * directly, so it always shows the list the task holds now.
 */
package com.letv.browser.pad.suggestHomePage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.letv.browser.pad.R;

/***
 * 
 * 搜索项
 * 
 * 
 */
class SuggestAdapter extends BaseAdapter implements Filterable {

    final SuggestTask task;

    private int selectedIndex = -1;

    SuggestAdapter(SuggestTask task) {
        this.task = task;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Limited mode caps the count at 3 and reports it to the listener on every call, so 5
        // suggestions give 3. Other modes show the full list, and a missing list counts as 0.
        if ((task.mode == SuggestTask.MODE_LIMITED) && (task.suggestions != null)) {
            count = task.suggestions.size();
            if (count > 3) {
                count = 3;
            }
            if (task.listener != null) {
                task.listener.onCountChanged(count);
            }
        }
        else if (task.suggestions == null) {
            count = 0;
        }
        else {
            count = task.suggestions.size();
        }

        return count;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public String getSelectedSuggestion() {
        // 没有选中项时返回空串
        if (selectedIndex < 0 || selectedIndex >= task.suggestions.size()) {
            return "";
        }
        return (task.suggestions.get(selectedIndex) != null) ? task.suggestions.get(selectedIndex)
                : "";
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(task.context);
        // 每次都重新创建列表项视图
        View itemView = task.inputView;
        if (itemView != null) {
            itemView = inflater.inflate(R.layout.baidu_suggest_item, parent, false);
        }

        // 设置视图
        TextView txtView = (TextView)itemView.findViewById(R.id.txtSearchSuggest);
        txtView.setText(task.suggestions.get(position));
        itemView.setOnClickListener(new SuggestClickListener(this, txtView));

        // 设置选种颜色
        if (position == selectedIndex) {
            itemView.setBackgroundResource(R.color.blue);
            txtView.setTextColor(task.context.getResources().getColor(R.color.white));
        }
        else {
            itemView.setBackgroundResource(R.drawable.bg_browser_down_list2);
            txtView.setTextColor(task.context.getResources().getColor(R.color.dark_grey));
        }

        return itemView;
    }

    @Override
    public Filter getFilter() {
        // Returns a fresh filter on each call, and that filter does not narrow the list.
        return new SuggestFilter(this);
    }

}
