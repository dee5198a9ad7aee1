/*
 * Callback that receives a single string result through onResult.
 */
package com.letv.browser.pad;

 interface StringCallback {
    public void onResult(String result);
}
