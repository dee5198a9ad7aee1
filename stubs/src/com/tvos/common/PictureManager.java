/*
 * Stand-in for the TV-OS API's PictureManager (a device API that can't be had here): keeps the
 * aspect ratio the panel was last set to.
 */
package com.tvos.common;

import com.tvos.common.exception.TvCommonException;
import com.tvos.common.vo.TvOsType;

public class PictureManager {

    private TvOsType.EnumVideoArcType aspectRatio = TvOsType.EnumVideoArcType.E_AUTO;

    public void setAspectRatio(TvOsType.EnumVideoArcType type) throws TvCommonException {
        aspectRatio = type;
    }
}
