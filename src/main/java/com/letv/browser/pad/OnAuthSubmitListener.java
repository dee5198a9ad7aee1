/*
 * Receives the host, the realm and the typed credentials when the sign-in dialog is confirmed.
 */
package com.letv.browser.pad;

/**
 * HTTP 提交登录监听
 */
public interface OnAuthSubmitListener {
    public void onSubmit(String host, String realm, String username, String password);
}
