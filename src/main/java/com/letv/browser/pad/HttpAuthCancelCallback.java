/*
 * Runs when the user cancels the HTTP authentication dialog. The WebView's waiting request is
 * cancelled and the browser controller is told for this tab. The dialog reference is then cleared,
 * so a configuration change won't recreate the dialog.
 */
package com.letv.browser.pad;

import android.webkit.HttpAuthHandler;

class HttpAuthCancelCallback implements OnAuthCancelListener {

    final BrowserDialogController dialogController;
    
    private final HttpAuthHandler handler;
    private final Tab tab;
    
    HttpAuthCancelCallback(BrowserDialogController dialogController, HttpAuthHandler handler, Tab tab)
    {
        super();
        this.dialogController = dialogController;
        this.handler = handler;
        this.tab = tab;
    }
    
    @Override
    public void onCancel() 
    {
        handler.cancel();
        dialogController.controller.onHttpAuthCancelled(tab);
        dialogController.httpAuthDialog = null;
    }
}
