/*
 * SettingActivity implements this by finishing, and registers itself with its SettingsView.
 */
package com.letv.browser.pad;

/**
 * Told when the settings screen should close.
 */
public interface OnDismissSettingListener {
	public void onDismiss();
}
