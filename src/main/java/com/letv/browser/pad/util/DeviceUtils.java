/*
 * Answers one player question for the current device by delegating to DeviceInfo.isSpecialDevice:
 * keep the video's own aspect or stretch it to the screen.
 */
package com.letv.browser.pad.util;

import com.letv.browser.pad.task.DeviceInfo;

/**
 * Device-dependent choices of the player.
 */
public class DeviceUtils {

    /**
     * The special devices (T1, S40, S50) show the video in its own aspect; others stretch it over
     * the screen.
     */
    public static boolean shouldFitVideoAspect() {
        return DeviceInfo.isSpecialDevice();
    }
}
