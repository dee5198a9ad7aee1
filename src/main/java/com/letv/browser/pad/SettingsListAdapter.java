/*
 * Adapts the view's settingItems by position, using the position as the id. Every getView builds a
 * new TwoPartSelectView and ignores convertView, so rows are never reused. For a row with options
 * it fetches the inner select view, lets the settings view prepare it, and registers the settings
 * view as its listener: the text-size listener for text_size, the select listener for every other
 * row.
 */
package com.letv.browser.pad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.letv.browser.pad.view.SelectView;
import com.letv.browser.pad.view.TwoPartSelectView;

/**
 * Builds a TwoPartSelectView row for each of the SettingsView's items. Rows with options show the
 * stored value first and then report changes to the SettingsView.
 */
class SettingsListAdapter extends BaseAdapter {
	final SettingsView settingsView;

	SettingsListAdapter(SettingsView view) {
		settingsView = view;
	}

	@Override
	public int getCount() {
		// The count follows the list's current size, so any change to settingItems needs
		// notifyDataSetChanged before the list redraws.
		return settingsView.settingItems.size();
	}

	@Override
	public Object getItem(int position) {
		return settingsView.settingItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingItem item = settingsView.settingItems.get(position);
		TwoPartSelectView row = new TwoPartSelectView(settingsView.context);
		row.setTitle(item.title);
		row.setSummary(item.summary);
		row.setIconRescource(item.iconRes);
		row.setPrefKey(item.key);
		row.setDialogMessage(item.dialogMessage);
		row.setIsSwitcher(item.hasOptions);
		if (item.hasOptions) {
			row.setSelectViewArrayId(item.valuesRes);
			SelectView selectView = (SelectView) row.findViewById(R.id.selectView);
			if ("text_size".equals(item.key)) {
				settingsView.setTextSizeSettingView(selectView);
				selectView.setTextSizeListener(settingsView);
			} else {
				settingsView.setupSelectView(selectView);
				selectView.setOnSelectListener(settingsView);
			}
		}
		return row;
	}
}
