/*
 * Runs when credentials are submitted in the HTTP authentication dialog. They are stored, the
 * waiting request proceeds with them, and the dialog reference is cleared.
 */
package com.letv.browser.pad;

import android.webkit.HttpAuthHandler;

class HttpAuthProceedCallback implements OnAuthSubmitListener {
    
    private final HttpAuthHandler handler;
    final BrowserDialogController dialogController;
    
    HttpAuthProceedCallback(BrowserDialogController dialogController, HttpAuthHandler handler)
    {
        super();
        this.dialogController = dialogController;
        this.handler = handler;
    }
    
    @Override
    public void onSubmit(String host, String realm, String username, String password)
    {
        // Credentials go to the controller's current WebView, and storing them is skipped when
        // there is none; proceed still runs either way.
        dialogController.setHttpAuthCredentials(host, realm, username, password);
        handler.proceed(username, password);
        dialogController.httpAuthDialog = null;
    }

}
