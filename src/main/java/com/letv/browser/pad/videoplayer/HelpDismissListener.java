/*
 * Hides firstHelpView and saves player_help as false in the app's default shared preferences;
 * commit writes synchronously on the clicking thread.
 */
package com.letv.browser.pad.videoplayer;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.letv.browser.pad.Browser;

/**
 * 关闭使用提示
 */
class HelpDismissListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    HelpDismissListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.firstHelpView.setVisibility(View.GONE);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Browser.getBrowserApp());
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("player_help", false);
        e.commit();
    }
}
