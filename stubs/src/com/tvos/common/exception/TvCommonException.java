/*
 * Stand-in for the TV-OS API's TvCommonException (a device API that can't be had here): what a
 * TV-OS call throws when the device refuses it.
 */
package com.tvos.common.exception;

public class TvCommonException extends Exception {

    private static final long serialVersionUID = 1L;
}
