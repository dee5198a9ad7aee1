/*
 * Stand-in for the TV-OS API's TvManager (a device API that can't be had here): hands out the one
 * picture manager of the device.
 */
package com.tvos.common;

public class TvManager {

    private static final PictureManager PICTURE_MANAGER = new PictureManager();

    public static PictureManager getPictureManager() {
        return PICTURE_MANAGER;
    }
}
