/*
 * Browser settings screen built as a list of SettingItem rows. The constructor fills settingItems,
 * then inflates the layout and wires the list to its adapter and listeners. On/off choices arrive
 * through onSelect and are stored as booleans in the default SharedPreferences under each view's
 * key; the text-size choice arrives through onItemChanged and is stored as a string. Action rows
 * go through showConfirmDialog, whose OK button calls handleSettingClick to clear browser data
 * through HistoryManager, or to reset preferences and restart the browser.
 */
package com.letv.browser.pad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.letv.browser.pad.download.DownloadActivity;
import com.letv.browser.pad.d.UpdateChecker;
import com.letv.browser.pad.d.UpdateCallback;
import com.letv.browser.pad.playhistory.data.PlayHistoryManager;
import com.letv.browser.pad.task.DeviceInfo;
import com.letv.browser.pad.view.OnItemChangedListener;
import com.letv.browser.pad.view.OnSelectListener;
import com.letv.browser.pad.view.SelectView;
import com.letv.browser.pad.view.TwoPartSelectView;

import java.util.ArrayList;
import java.util.List;

public class SettingsView extends RelativeLayout implements
		OnItemChangedListener, OnSelectListener, UpdateCallback {
	Context context;
	SettingActivity activity;

	/**
	 * Device information source; here it supplies the version name for the update row.
	 */
	private DeviceInfo versionChecker;

	private UpdateChecker updateChecker;
	private TwoPartSelectView[] twoPartViews;

	private SharedPreferences prefs;
	private RelativeLayout titleView;
	private BaseUi baseUi;
	private boolean changed = false;
	private SettingsListAdapter settingsAdapter;
	/**
	 * Positions in a two-state SelectView: 0 means on, 1 means off.
	 */
	private static int STATE_ON = 0;
	private static int STATE_OFF = 1;

	List<SettingItem> settingItems;
	ListView settingList;

	private OnDismissSettingListener dismissListener;


	public SettingsView(SettingActivity activity) {
		super(activity);
		this.activity = activity;
		this.context = activity;

		// prefs and versionChecker must exist before buildItems, which reads the version name for
		// the update row, and the items are built before initView hands this view to the list
		// adapter.
		prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		versionChecker = new DeviceInfo(context);
		buildItems();
		
		initView();

	}

	public void setOnDismissSettingListener(OnDismissSettingListener dismissListener){
		this.dismissListener = dismissListener;
	}
	public void setBaseUI(BaseUi base){
		this.baseUi = base;
	}

	private void initView() {
		View container = LayoutInflater.from(context).inflate(
				R.layout.fragment_preference, null);
		addView(container);
		titleView = (RelativeLayout) container.findViewById(R.id.title);
		// Tapping the title bar acts as a back button and finishes the activity.
		titleView.setOnClickListener(new SettingsBackListener(this));
		settingList = (ListView) container.findViewById(R.id.settingList);

		settingList.setOnItemSelectedListener(new SettingsItemSelectedListener(this));
		settingList.setOnItemClickListener(new SettingsItemClickListener(this));
		settingsAdapter = new SettingsListAdapter(this);
		settingList.setAdapter(settingsAdapter);
		// View.post defers the init task to the UI thread's queue, so it runs later, after this
		// constructor has returned and the view is attached.
		settingList.post(new SettingsListInitTask(this));
		

	}

	/**
	 * Shows a dialog in the dialog style whose button handling lives in SettingsDialogListener.
	 */
	final void showSettingDialog(){
		final StyledDialog dialog = new StyledDialog(context, R.style.dialog);
		dialog.setDialogListener(new SettingsDialogListener(this, dialog));
		dialog.show();
	}
	
	

	/**
	 * For every two-part view whose preference key equals the given view's dependency, links the
	 * given view to it and enables its select part from that key's stored value, defaulting to
	 * enabled; twoPartViews must be set first.
	 */
	private void setupDependency(TwoPartSelectView views) {
		for (int i = 0; i < twoPartViews.length; i++) {
			if (views.getDependency().equals(twoPartViews[i].getPrefKey())) {
				twoPartViews[i].setLinkedView(views);
				twoPartViews[i].setSelectViewEnabled(prefs.getBoolean(
						twoPartViews[i].getPrefKey(), true));
			}
		}
	}

	@Override
	public void onSelect(SelectView view, int position) {
		// Position 0 stores true; 1 and any other position store false.
		boolean status = false;
		if (position == STATE_ON) {
			status = true;
		} else if (position == STATE_OFF) {
			status = false;
		}
		savePref(view.getKey(), status);
	}

	@Override
	public void onChanged(boolean isChanged) {
	}

	@Override
	public void onItemChanged(SelectView view, int position) {
		// Positions 0, 1 and 2 map to SMALLER, NORMAL and LARGER; any other position saves NORMAL.
		String textSize = "NORMAL";
		if (position == 0) {
			textSize = "SMALLER";
		} else if (position == 1) {
			textSize = "NORMAL";
		} else if (position == 2) {
			textSize = "LARGER";
		}
		saveTextSize(textSize, false);
		
		// Once the string is committed, HistoryManager is told to apply the new text size.
		HistoryManager.getInstance().updateTextSize();
	}

	private void savePref(String key, boolean status) {
		// commit writes synchronously, so the value is persisted before this returns.
		prefs.edit().putBoolean(key, status).commit();
	}

	/**
	 * The checker is created once and reused; synchronized keeps the lazy creation to one instance.
	 */
	final synchronized void checkForUpdate() {
		if (updateChecker == null) {
			updateChecker = new UpdateChecker(context);
			updateChecker.setCallback(this);
		}
		// Each call starts a new check on the same checker, with this view registered as its
		// callback.
		updateChecker.start(true);
	}

	private void buildItems() {

		// Each item's key is the preference key or the action name that handleSettingClick and the
		// select callbacks work with.
		settingItems = new ArrayList<SettingItem>();
		
		SettingItem livetv = new SettingItem(this);
		livetv.summary = getResources().getString(
				R.string.start_livetv_after_launch_ifacetvbrowser);
		livetv.title = getResources().getString(R.string.livetv_setting);
		livetv.hasOptions = true;
		livetv.valuesRes = R.array.switch_value;
		livetv.iconRes = R.drawable.livetv_start_setting;
		livetv.key = "start_livetv";
		settingItems.add(livetv);

		SettingItem mouseSetup = new SettingItem(this);
		mouseSetup.summary = getResources().getString(
				R.string.sensitivity_of_mouse_settings);
		mouseSetup.title = getResources().getString(
				R.string.sensitivity_of_mouse_settings);
		mouseSetup.hasOptions = true;
		mouseSetup.valuesRes = R.array.switch_speed_value;
		mouseSetup.iconRes = R.drawable.ic_browser_set_pointer;
		mouseSetup.key = "mouse_sensitivity";

		SettingItem fullScreen = new SettingItem(this);
		fullScreen.summary = getResources().getString(R.string.fullscreen_mode);
		fullScreen.title = getResources().getString(R.string.fullscreen_mode);
		fullScreen.hasOptions = true;
		fullScreen.valuesRes = R.array.switch_value;
		fullScreen.iconRes = R.drawable.ic_browser_set_fullscreen;
		fullScreen.key = "all_nevershow";

		SettingItem downLoad = new SettingItem(this);
		downLoad.summary = getResources().getString(
				R.string.download_setting_summary_title);
		downLoad.title = getResources().getString(R.string.download_setting_title);
		downLoad.hasOptions = false;
		downLoad.iconRes = R.drawable.download_icon;
		downLoad.key = "download";

		SettingItem setFontSize = new SettingItem(this);
		setFontSize.summary = getResources().getString(R.string.set_text_size);
		setFontSize.title = getResources().getString(R.string.set_text_size);
		setFontSize.hasOptions = true;
		setFontSize.valuesRes = R.array.switch_text_size_value;
		setFontSize.iconRes = R.drawable.ic_browser_set_fontsize;
		setFontSize.key = "text_size";
		settingItems.add(setFontSize);

		SettingItem clearCache = new SettingItem(this);
		clearCache.summary = getResources().getString(
				R.string.pref_privacy_clear_cache_summary);
		clearCache.title = getResources()
				.getString(R.string.pref_privacy_clear_cache);
		clearCache.hasOptions = false;
		clearCache.iconRes = R.drawable.clearcache_icon;
		clearCache.dialogMessage = getResources().getString(
				R.string.pref_privacy_clear_cache_dlg);
		clearCache.key = "privacy_clear_cache";
		settingItems.add(clearCache);

		SettingItem clearReviewHistory = new SettingItem(this);
		clearReviewHistory.summary = getResources().getString(
				R.string.pref_privacy_clear_history_summary);
		clearReviewHistory.title = getResources().getString(
				R.string.pref_privacy_clear_history);
		clearReviewHistory.hasOptions = false;
		clearReviewHistory.dialogMessage = getResources().getString(
				R.string.pref_privacy_clear_history_dlg);
		clearReviewHistory.iconRes = R.drawable.clearhistory_icon;
		clearReviewHistory.key = "privacy_clear_history";
		settingItems.add(clearReviewHistory);

		SettingItem clearPlayHistory = new SettingItem(this);
		clearPlayHistory.summary = getResources().getString(
				R.string.clear_play_recording_history_summary);
		clearPlayHistory.title = getResources().getString(
				R.string.clear_play_recording_history);
		clearPlayHistory.hasOptions = false;
		clearPlayHistory.iconRes = R.drawable.ic_browser_set_clearplay;
		clearPlayHistory.key = "clear_play_recording_history";
		settingItems.add(clearPlayHistory);

		SettingItem showSecurityWarning = new SettingItem(this);
		showSecurityWarning.summary = getResources().getString(
				R.string.pref_security_show_security_warning_summary);
		showSecurityWarning.title = getResources().getString(
				R.string.pref_security_show_security_warning);
		showSecurityWarning.hasOptions = true;
		showSecurityWarning.iconRes = R.drawable.showwarning_icon;
		showSecurityWarning.valuesRes = R.array.switch_value;
		showSecurityWarning.key = "show_security_warnings";
		settingItems.add(showSecurityWarning);

		SettingItem acceptCookie = new SettingItem(this);
		acceptCookie.summary = getResources().getString(
				R.string.pref_security_accept_cookies_summary);
		acceptCookie.title = getResources().getString(
				R.string.pref_security_accept_cookies);
		acceptCookie.hasOptions = true;
		acceptCookie.valuesRes = R.array.switch_value;
		acceptCookie.iconRes = R.drawable.accept_coookie;
		acceptCookie.key = "accept_cookies";
		settingItems.add(acceptCookie);
		
		SettingItem clearCookie = new SettingItem(this);
		clearCookie.summary = getResources().getString(R.string.pref_privacy_clear_cookies_summary);
		clearCookie.title = getResources().getString(R.string.pref_privacy_clear_cookies);
		clearCookie.hasOptions = false;
		clearCookie.iconRes = R.drawable.clearcookie_icon;
		clearCookie.dialogMessage = getResources().getString(R.string.pref_privacy_clear_cookies_dlg);
		clearCookie.key = "privacy_clear_cookies";
		settingItems.add(clearCookie);

		SettingItem resetDefault = new SettingItem(this);
		resetDefault.summary = getResources().getString(
				R.string.pref_extras_reset_default_summary);
		resetDefault.title = getResources().getString(
				R.string.pref_extras_reset_default);
		resetDefault.hasOptions = false;
		resetDefault.iconRes = R.drawable.reset_icon;
		resetDefault.dialogMessage = getResources().getString(
				R.string.pref_extras_reset_default_dlg);
		resetDefault.key = "reset_default_preferences";
		settingItems.add(resetDefault);

		// 关于我们
		SettingItem aboutUs = new SettingItem(this);
		aboutUs.summary = getResources().getString(R.string.about_us_summary);
		aboutUs.title = getResources().getString(R.string.about_us_title);
		aboutUs.hasOptions = false;
		aboutUs.iconRes = R.drawable.ic_browser_about;
		aboutUs.key = "about_us";
		aboutUs.dialogMessage = getResources().getString(R.string.about_us_message);
		settingItems.add(aboutUs);

		// 版本更新
		SettingItem versionUpdate = new SettingItem(this);
		// The summary shows the installed version name after the current-version label.
		versionUpdate.summary = getResources().getString(R.string.current_version)
				+ versionChecker.getVersionName();
		versionUpdate.title = getResources().getString(R.string.check_new_version);
		versionUpdate.hasOptions = false;
		versionUpdate.iconRes = R.drawable.ic_browser_upgrade;
		versionUpdate.key = "upgrade";

		
		settingItems.add(versionUpdate);
	}

	private void clearPlayRecordingHistory() {
		// Play records are cleared through a fresh PlayHistoryManager on this view's context.
		new PlayHistoryManager(getContext()).clearHistory();
	}

	final void setupSelectView(SelectView view) {
		String prefsString = view.getKey();
		boolean defaultValue;
		// Keys matching these two literals default to off, and all other keys to on, when nothing
		// is stored yet.
		if (prefsString == "all_nevershow" || prefsString == "start_livetv")
			defaultValue = false;
		else
			defaultValue = true;

		boolean isOn = prefs.getBoolean(prefsString, defaultValue);
		if (isOn) {
			view.showPosition(STATE_ON);
		} else {
			view.showPosition(STATE_OFF);
		}
	}

	public void setSelection(int position) {

	}

	public void setTextSizeSettingView(SelectView view) {
		int index = 0;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// The stored string, defaulting to NORMAL, maps to positions 0, 1 and 2; an unrecognised
		// value leaves position 0 (SMALLER).
		if ("SMALLER".equals(prefs.getString("text_size", "NORMAL")))
			index = 0;
		else if ("NORMAL".equals(prefs.getString("text_size", "NORMAL")))
			index = 1;
		else if ("LARGER".equals(prefs.getString("text_size", "NORMAL")))
			index = 2;

		view.showPositionWithKey(index, "text_size");
	}

	public void listFocus() {
		settingList.requestFocus();
	}

	private void saveTextSize(String textSize, boolean shouldRefresh) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		final SharedPreferences.Editor edit = prefs.edit();
		// Only the string is written; callers that need the page text to change also call
		// HistoryManager.updateTextSize, as onItemChanged and resetTextSize do.
		edit.putString("text_size", textSize);
		edit.commit();
	}

	final void showConfirmDialog(String title, String msg, final String key) {
		// AlertDialog buttons dismiss the dialog after their listener runs, so Cancel needs no
		// code while OK runs the action named by key.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		dialog.setMessage(msg);

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources()
				.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				SettingsView.this.handleSettingClick(key);
			}
		});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
				.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {

					}
				});
		dialog.show();
	}

	private void handleSettingClick(String key) {

		// Keys not listed here fall through without effect; clear actions go through the shared
		// HistoryManager instance.
		HistoryManager historyMgr = HistoryManager.getInstance();
		if ("privacy_clear_cache".equals(key)) {

			historyMgr.clearCache();
			historyMgr.clearCacheFiles();
		} else if ("privacy_clear_cookies".equals(key)) {
			historyMgr.clearCookies();
		} else if ("privacy_clear_history".equals(key)) {
			historyMgr.clearHistory();
		} else if ("privacy_clear_form_data".equals(key)) {
			historyMgr.clearFormData();
		} else if ("privacy_clear_passwords".equals(key)) {
			historyMgr.clearPasswords();
		} else if ("reset_default_preferences".equals(key)) {
			// Each preference is reset and committed before the restart intent, so the restarted
			// browser reads the defaults: full screen off, live TV off, text size NORMAL, no_trace
			// off, cookies and security warnings on.
			resetNeverShow();
			resetLiveTvPref();
			resetTextSize();
			resetNoTracePref();
			historyMgr.resetDefaultPreferences();
			resetCookiePrefs();
			// The intent carries the action string --restart-- and targets BrowserActivity
			// explicitly.
			context.startActivity(new Intent("--restart--",
					null, context, BrowserActivity.class));

		} else if ("clear_play_recording_history".equals(key)) {
			clearPlayRecordingHistory();
		} else if ("privacy_clear_geolocation_access".equals(key)) {
			historyMgr.clearLocationAccess();
		}
	}

	private void resetNeverShow() {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		edit.putBoolean("all_nevershow", false);
		edit.commit();
	}

	private void resetCookiePrefs() {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		edit.putBoolean("accept_cookies", true);
		edit.putBoolean("show_security_warnings", true);
		edit.commit();
	}

	private void resetNoTracePref() {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		edit.putBoolean("no_trace", false);
		edit.commit();
	}

	private void resetLiveTvPref() {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		edit.putBoolean("start_livetv", false);
		edit.commit();
	}

	private void resetTextSize() {
		saveTextSize("NORMAL", false);
		
		HistoryManager.getInstance().updateTextSize();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The delete key is reported as unhandled without reaching any child view; other keys
		// follow normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
			return false;
		else
			return super.dispatchKeyEvent(event);
	}

	final void openDownloads() {
		try {
			DeviceInfo.isLetvDevice();
			Intent intent = new Intent(context, DownloadActivity.class);
			context.startActivity(intent);
			
			// After the downloads screen starts, the dismiss listener closes the settings; any
			// exception from starting the activity or calling the listener, which must have been
			// set, is printed and swallowed.
			dismissListener.onDismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
