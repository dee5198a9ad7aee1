/*
 * Exposes per-build feature switches, each read from a boolean or integer resource, so the
 * player's behaviour can differ between devices through resource overlays without code changes.
 * Every method looks its value up again on each call rather than caching it, so the value follows
 * the configuration of the context passed in. showLeso is the one exception: it is a plain mutable
 * static flag that no resource backs.
 */
package com.letv.browser.pad.liveTV.util;

import android.content.Context;

import com.letv.browser.pad.R;

public class ProductUtil {
	/**
	 * It is not read from resources and defaults to false; any code that assigns it changes the
	 * flag for the whole process.
	 */
	public static boolean showLeso = false;
	public static boolean showRemoteControllerViewnotChannelInfoView(Context context) {
        // Resolution follows the given context's configuration, so a qualifier-specific resource
        // folder can supply a different value; if the resource has no value, getBoolean throws
        // Resources.NotFoundException.
        return context.getResources().getBoolean(R.bool.config_remoteControllerView_channelInfoView);
    }
	public static boolean partingPlayer(Context context) {
        return context.getResources().getBoolean(R.bool.config_parting_player);
    }
	public static boolean checkBuffer(Context context) {
        return context.getResources().getBoolean(R.bool.config_bufferCheck);
    }
	public static boolean showPip(Context context) {
        return context.getResources().getBoolean(R.bool.config_show_pip);
    }
	public static boolean highlightAngle(Context context) {
        return context.getResources().getBoolean(R.bool.config_highlight_angle);
    }
	/**
	 * Like the other switches, this simply returns the configured boolean; the class does not
	 * compare it with any other flag.
	 */
	public static boolean isMstar801(Context context) {
	        return context.getResources().getBoolean(R.bool.config_Mstar801);
	    }
	public static boolean resizeBuffer(Context context) {
        return context.getResources().getBoolean(R.bool.config_bufferSize);
    }
	public static boolean resetDefaultDisplay(Context context) {
        return context.getResources().getBoolean(R.bool.config_reset_defaultDisplay);
    }
	public static boolean enterChannel(Context context) {
        return context.getResources().getBoolean(R.bool.config_operations_enter_channel);
    }
	public static boolean showAnimation(Context context) {
        return context.getResources().getBoolean(R.bool.config_show_animaition);
    }
	public static boolean showLeftSlip(Context context) {
        return context.getResources().getBoolean(R.bool.config_show_leftSlip);
    }
	public static boolean bufferPercent(Context context) {
        return context.getResources().getBoolean(R.bool.config_bufferPercent);
    }
	public static boolean firstFrame(Context context) {
        return context.getResources().getBoolean(R.bool.config_firstFrame);
    }
	public static boolean hideSignalImage(Context context) {
        return context.getResources().getBoolean(R.bool.config_hide_signalImage);
    }
	public static boolean resizeVideo(Context context) {
        return context.getResources().getBoolean(R.bool.config_resize_video);
    }
	public static boolean hideVerifyText(Context context) {
        return context.getResources().getBoolean(R.bool.config_hide_verifyText);
    }
	public static boolean showLesoinDock(Context context) {
        return context.getResources().getBoolean(R.bool.config_dock_leso);
    }
	public static boolean hasSignal(Context context) {
        return context.getResources().getBoolean(R.bool.config_has_signal);
    }
	/**
	 * This is the only integer setting here, read with getInteger instead of getBoolean.
	 */
	public static int terminalID(Context context) {
        return context.getResources().getInteger(R.integer.config_terminalID);
    }
	
	public static boolean firstVideoSizeChange(Context context) {
        return context.getResources().getBoolean(R.bool.config_first_videosize_change);
    }
}
