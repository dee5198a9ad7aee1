package com.letv.browser.pad;

/**
 * Enum for website security state.
 */
public enum SecurityState {
    SECURITY_STATE_NOT_SECURE,
    SECURITY_STATE_SECURE,
    SECURITY_STATE_MIXED,
    SECURITY_STATE_BAD_CERTIFICATE,
}
