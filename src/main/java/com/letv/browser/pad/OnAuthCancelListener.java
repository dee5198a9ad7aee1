/*
 * Callback run when the user leaves the sign-in dialog without submitting.
 */
package com.letv.browser.pad;

/**
 * HTTP 登录取消监听
 */
public interface OnAuthCancelListener {

    void onCancel();

}
