/*
 * Stand-in for the TV-OS API's TvOsType (a device API that can't be had here): the video aspect
 * ratio values the code sets.
 */
package com.tvos.common.vo;

public class TvOsType {

    public enum EnumVideoArcType {
        E_16x9, E_AUTO
    }
}
