/*
 * Caches the default SharedPreferences in a static field and stores the desktop index as an int
 * there, with 2 returned when nothing has been saved.
 */
package com.letv.browser.pad.liveTV.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

	private static String KEY_DESKTOP_INDEX = "desktop_index";

	private static SharedPreferences mDefPref;

	public static SharedPreferences getDefPref(Context context) {
		if (mDefPref == null) {
			// Only the first context passed is used to obtain the preferences; later contexts are
			// ignored.
			mDefPref = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return mDefPref;
	}
	public static void setDesktopIndex(Context context, int index) {
        // commit writes synchronously; its success result is discarded.
        getDefPref(context).edit().putInt(KEY_DESKTOP_INDEX, index).commit();
    }

    public static int getDesktopIndex(Context context) {
        return getDefPref(context).getInt(KEY_DESKTOP_INDEX, 2);
    }


}
